/*
 * Exercises DispatchHelper's camera variants under Robolectric. One variant is built from a camera
 * id. The test fills its secondary map of UseCaseAttachInfo entries directly, so the attached and
 * active flags alone decide what each query returns. The other variant is built from a
 * SupportedCombinations table through helper(), so resolveUseCaseConfigs can be checked against
 * the sizes the shared camera reports per format. Each resolve test compares the StreamSpec chosen
 * for every use case and the maxFrameRate returned.
 */
package app.support

import android.graphics.Rect
import android.util.Range
import android.util.Size
import core.CameraContext
import core.SupportedCombinations
import core.SurfaceCombination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import usecase.StillCapture
import usecase.UseCase

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val yuv = 35
    private val jpeg = 256
    private val small = Size(640, 480)
    private val preview = Size(1920, 1080)
    private val max = Size(4000, 3000)
    /**
     * The camera lists yuv sizes out of size order (small, max, preview) and jpeg as preview then
     * max. The picks asserted below are the largest allowed size, not the last one listed.
     */
    private val camera = CameraInfoInternal("0", Rect(0, 0, 4000, 3000), mapOf(yuv to listOf(small, max, preview), jpeg to listOf(preview, max)))
    /**
     * This camera config has no options. Every resolve call passes it unchanged.
     */
    private val noConfig = CameraConfig(emptyMap())

    /**
     * Builds a use-case config whose only option is the input format.
     */
    private fun config(format: Int) = UseCaseConfig(mapOf(UseCaseConfig.OPTION_INPUT_FORMAT to format))

    // One YUV surface up to the preview size and one JPEG surface up to the maximum size.
    private fun helper(cameraId: String = "0"): DispatchHelper {
        // The second SurfaceConfig argument lines up with an index into classes: yuv's 1 is
        // preview and jpeg's 2 is max.
        val classes = listOf(small, preview, max)
        val table = SurfaceCombination(cameraId, listOf(listOf(SurfaceConfig(yuv, 1), SurfaceConfig(jpeg, 2))), mapOf(yuv to classes, jpeg to classes))
        // The table is registered only under cameraId. helper("1") therefore holds no table for
        // the camera with id "0", and unsupportedRequestsAreRefused expects that to throw.
        return DispatchHelper(2, SupportedCombinations(mapOf(cameraId to table)), CameraContext(ConfigFactory.EMPTY))
    }

    /**
     * Builds a yuv use case that already carries an attached stream spec, possibly null, to pass
     * in the list of existing use cases.
     */
    private fun attached(spec: StreamSpec?) = UseCase(config(yuv)).apply { attachedStreamSpec = spec }

    @Test
    fun attachStateFollowsFlags() {
        val helper = DispatchHelper("0")
        // The cast exposes the entries map in insertion order, which the ordered list assertions
        // below depend on.
        val entries = helper.secondary as LinkedHashMap<String, UseCaseAttachInfo>
        val active = SessionConfig()
        val attachedOnly = SessionConfig()
        // Entry "a" is attached and active, "b" is attached only, and "c" is neither. Active
        // queries see only a, attached queries see a then b, and c never appears.
        entries["a"] = UseCaseAttachInfo(active, null, null, null).apply { attached = true; this.active = true }
        entries["b"] = UseCaseAttachInfo(attachedOnly, null, null, null).apply { attached = true }
        entries["c"] = UseCaseAttachInfo(SessionConfig(), null, null, null)

        assertEquals(listOf(active), helper.getActiveUseCases()!!.configs)
        assertEquals(listOf(active, attachedOnly), helper.getAllUseCases()!!.configs)
        assertEquals(listOf(active, attachedOnly), helper.getAttachedConfigs().toList())
        assertTrue(helper.isAttached("b"))
        assertFalse(helper.isAttached("unknown"))

        val replaced = SessionConfig()
        val useCaseConfig = config(yuv)
        val spec = StreamSpec(small)
        // Updating "b" swaps its config and spec but leaves its flags as they were. Updating
        // "unknown" adds nothing, so the map still holds three entries.
        helper.updateUseCase("b", replaced, useCaseConfig, spec, null)
        helper.updateUseCase("unknown", replaced, useCaseConfig, spec, null)
        assertEquals(listOf(active, replaced), helper.getAttachedConfigs().toList())
        // The spec list holds null for "a", which was created without one, then the new spec for
        // "b".
        assertEquals(listOf(null, spec), helper.getAttachedStreamSpecs().toList())
        assertTrue(entries["b"]!!.attached && !entries["b"]!!.active)
        assertEquals(3, entries.size)
    }

    @Test
    fun newUseCasesGetTheLargestSizesThatFit() {
        val preview = UseCase(config(yuv))
        val still = StillCapture(config(jpeg))
        // The upper bound of Range(15, 30) comes back as maxFrameRate 30.
        val result = helper().resolveUseCaseConfigs(0, camera, arrayListOf(preview, still), arrayListOf<Any>(), noConfig, Range(15, 30), false)
        // The yuv use case stops at preview even though max is listed, while the jpeg one gets
        // max.
        assertEquals(StreamSpec(this.preview), result.useCaseSpecs[preview])
        assertEquals(StreamSpec(max), result.useCaseSpecs[still])
        assertEquals(30, result.maxFrameRate)
    }

    @Test
    fun attachedUseCaseKeepsItsSpec() {
        val old = attached(StreamSpec(small))
        val still = StillCapture(config(jpeg))
        // The existing use case keeps its small spec, and with FRAME_RATE_UNSPECIFIED the
        // maxFrameRate comes back as Int.MAX_VALUE.
        val result = helper().resolveUseCaseConfigs(0, camera, arrayListOf(still), arrayListOf(old), noConfig, StreamSpec.FRAME_RATE_UNSPECIFIED, false)
        assertEquals(StreamSpec(small), result.useCaseSpecs[old])
        assertEquals(StreamSpec(max), result.useCaseSpecs[still])
        assertEquals(Int.MAX_VALUE, result.maxFrameRate)
    }

    @Test
    fun unsupportedRequestsAreRefused() {
        val none = StreamSpec.FRAME_RATE_UNSPECIFIED
        // There are three refusals: no table for the camera's id, an attached use case with a null
        // spec, and two yuv use cases where the table allows one. The last message must name the
        // camera id.
        assertThrows(IllegalArgumentException::class.java) {
            helper("1").resolveUseCaseConfigs(0, camera, arrayListOf(UseCase(config(yuv))), arrayListOf<Any>(), noConfig, none, false)
        }
        assertThrows(IllegalArgumentException::class.java) {
            helper().resolveUseCaseConfigs(0, camera, arrayListOf<Any>(), arrayListOf(attached(null)), noConfig, none, false)
        }
        val tooMany = assertThrows(IllegalArgumentException::class.java) {
            helper().resolveUseCaseConfigs(0, camera, arrayListOf(UseCase(config(yuv)), UseCase(config(yuv))), arrayListOf<Any>(), noConfig, none, false)
        }
        assertTrue(tooMany.message!!.contains("Id : 0"))
    }
}

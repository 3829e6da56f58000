/*
 * Runs the same checks over two DispatchHelper node variants. One wraps a SurfaceProcessor in
 * CompositeHelper, the other a DualSurfaceProcessor in NodeCallback, each with an OutConfig
 * target. An incoming output must reach the processor through its executor, or be closed when the
 * processor is released or the executor refuses it. Downstream failures must be logged under each
 * variant's own tag.
 */
package app.support

import android.util.Log
import dual.DualSurfaceProcessor
import helpers.CompositeHelper
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import processing.OutConfig
import processing.SurfaceOutput
import processing.SurfaceProcessor

@RunWith(RobolectricTestRunner::class)
class ProcessorNodeTest {
    /**
     * The direct executor runs work inline, so each handoff is complete before the next assertion.
     */
    private val direct = Executor { it.run() }
    /**
     * This executor rejects every task it is given.
     */
    private val refusing = Executor { throw RejectedExecutionException() }

    // A single-processor node (kind 6) and a dual one, each with its processor.
    private fun nodes(executor: Executor, target: Int = 1): List<Pair<DispatchHelper, SurfaceProcessor>> {
        val single = SurfaceProcessor(executor)
        val dual = DualSurfaceProcessor(executor)
        return listOf(
            DispatchHelper(6, CompositeHelper(single), OutConfig(target)) to single,
            DispatchHelper(7, NodeCallback(dual), OutConfig(target)) to dual,
        )
    }

    @Test
    fun outputGoesToTheProcessorOrIsClosed() {
        for ((node, processor) in nodes(direct)) {
            val output = SurfaceOutput()
            node.onImageReceived(output)
            assertEquals(listOf(output), processor.outputs)
            assertFalse(output.closed)

            // Once the processor is released, a new output is closed instead of handed on, and the
            // processor still holds only the first one.
            processor.released.set(true)
            val late = SurfaceOutput()
            node.onImageReceived(late)
            assertTrue(late.closed)
            assertEquals(listOf(output), processor.outputs)
        }
        // When the executor refuses, the output is closed and never reaches the processor.
        for ((node, processor) in nodes(refusing)) {
            val output = SurfaceOutput()
            node.onImageReceived(output)
            assertTrue(output.closed)
            assertTrue(processor.outputs.isEmpty())
        }
    }

    @Test
    fun downstreamFailuresAreLogged() {
        val tags = listOf("SurfaceProcessorNode", "DualSurfaceProcessorNode")
        // Target 1 is reported as "Target: PREVIEW" in the warning that logs the
        // IllegalStateException.
        val preview = nodes(direct, 1)
        val video = nodes(direct, 2)
        for (i in tags.indices) {
            preview[i].first.onDownstreamFailure(IllegalStateException("no surface"))
            video[i].first.onDownstreamFailure(CancellationException())
            val logs = ShadowLog.getLogsForTag(tags[i])
            // Each tag gets exactly two entries in order: the failure at WARN, then the
            // cancellation at DEBUG.
            assertEquals(listOf(Log.WARN, Log.DEBUG), logs.map { it.type })
            assertTrue(logs[0].msg.endsWith("Target: PREVIEW"))
        }
    }
}

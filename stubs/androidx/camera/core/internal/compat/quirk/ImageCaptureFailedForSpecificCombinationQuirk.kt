// Stand-in for CameraX's quirk class of the same name, which no registry here serves: a plain marker that
// QuirkSet holds when the quirk applies to this device.
package androidx.camera.core.internal.compat.quirk

class ImageCaptureFailedForSpecificCombinationQuirk

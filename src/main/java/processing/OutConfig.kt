package processing

// target: the bits of the use cases the output is for (1 PREVIEW, 2 VIDEO_CAPTURE, 4 IMAGE_CAPTURE).
class OutConfig(@JvmField val target: Int)

package core

import app.support.ConfigFactory

// configFactory: the default configs of the camera's use cases.
class CameraContext(@JvmField val configFactory: ConfigFactory)

package app.support

// A camera's options, read by key like a use case's (see CameraConfigKeys).
typealias CameraConfig = UseCaseConfig

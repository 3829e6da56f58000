package app.support

// Kind 5 of TaskRunnable closes the SurfaceOutput it holds.
typealias CloseTask = TaskRunnable

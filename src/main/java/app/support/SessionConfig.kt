package app.support

// A use case's session configuration.
class SessionConfig

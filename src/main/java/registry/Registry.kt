package registry

import tasks.PendingCall

// A registration's pending call.
class Registry : PendingCall()

package settings

// maxRows: how many events one batch loads at most.
class Options(@JvmField val maxRows: Int)

/*
 * A mutable holder for one value; ForwardingCollector stores the last emitted value in it.
 */
package refs

class ValueRef {
    @JvmField
    var value: Any? = null
}

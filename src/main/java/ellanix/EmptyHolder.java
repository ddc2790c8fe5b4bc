package ellanix;

/**
 * Declares no fields or methods, so instances carry no state.
 */
class EmptyHolder {
}

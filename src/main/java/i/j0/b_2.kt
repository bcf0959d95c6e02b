package i.j0

object b_2 {
    /** The colour's ARGB as eight hex digits. */
    fun L(color: Int) = String.format("%08X", color)
}

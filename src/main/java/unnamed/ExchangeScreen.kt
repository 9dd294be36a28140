package unnamed

/**
 * The exchange screen that a deep link opens.
 */
object ExchangeScreen {
    fun create(): Screen = TODO("joins the build with the exchange screens")
}

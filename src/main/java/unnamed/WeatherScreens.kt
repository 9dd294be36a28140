package unnamed

/** The weather area's screens. */
object WeatherScreens {
    fun cityList(isForWidget: Boolean): Screen = TODO()
}

package unnamed

/**
 * The exchange list's state: the trade type (the filters' one) and the position of the selected
 * currency in the header, which the list redraws on updateState.
 */
class ExchangeStateController(private val filterController: FilterController) {

    var currencyPosition = 0
        private set
    var onStateUpdated: (() -> Unit)? = null

    fun reset() {
        currencyPosition = 0
    }

    fun getTradeType() = filterController.tradeType

    fun setTradeType(tradeType: TradeType) {
        filterController.tradeType = tradeType
    }

    fun setCurrencyPosition(position: Int) {
        currencyPosition = position
    }

    fun updateState() {
        onStateUpdated?.invoke()
    }

    fun clear() {
        onStateUpdated = null
    }
}

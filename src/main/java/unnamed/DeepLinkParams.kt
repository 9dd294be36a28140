package unnamed

import android.content.Context

/**
 * The exchange's currency choice that a deep link can set: the known currency codes (those the
 * exchange last loaded, in their order) and the selected one, kept in the exchange's preferences.
 */
class DeepLinkParams(context: Context) {
    private val preferences = context.getSharedPreferences("exchange", Context.MODE_PRIVATE)

    fun getCurrencyCodes(): Iterable<String> =
        preferences.getString(CURRENCY_CODES, null)?.split(",") ?: DEFAULT_CURRENCY_CODES

    fun setCurrencyCodes(codes: List<String>) = preferences.edit().putString(CURRENCY_CODES, codes.joinToString(",")).apply()

    fun selectCurrency(code: String) = preferences.edit().putString(SELECTED_CURRENCY, code).apply()

    fun selectedCurrency(): String? = preferences.getString(SELECTED_CURRENCY, null)

    private companion object {
        const val CURRENCY_CODES = "currency_codes"
        const val SELECTED_CURRENCY = "selected_currency"
        val DEFAULT_CURRENCY_CODES = setOf("USD", "EUR")
    }
}

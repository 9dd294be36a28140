/*
 * Builds a feedback form from an inflated layout: a contact field, a description field and a
 * gallery, with validation before the trimmed contact and description are handed to a submit
 * listener. The init block binds the views, then creates the error-clearing watchers. While the
 * window is visible, hints get a required-field suffix and typing clears a field's error; when the
 * window goes GONE, errors are cleared and the watchers removed. Losing focus checks one field,
 * while submit() checks every field at once. Field error texts are saved and restored through
 * SavedState.
 */
package ru.fenroria.news.lib.support.presentation.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.fenroria.news.lib.support.R
import unnamed.FormData

class FeedbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Appends " *" to each field hint when the watchers are attached.
     */
    private val hintDecorator = SuffixHintDecorator(" *")
    private val contactWatcher: ErrorClearingWatcher
    private val descriptionWatcher: ErrorClearingWatcher

    /**
     * When null, the gallery always counts as valid.
     */
    var galleryValidator: GalleryValidator? = null
    var errorHandler: ErrorHandler? = null

    private lateinit var rootLayout: LinearLayout
    lateinit var fieldContact: EditText
    lateinit var fieldDescription: EditText
    private lateinit var inputContact: TextInputLayout
    private lateinit var inputDescription: TextInputLayout
    lateinit var gallery: LinearGalleryView
    lateinit var galleryMessage: TextView

    /**
     * The getter trims characters up to ' ' (spaces and control characters) from both ends. The
     * setter writes the values untrimmed.
     */
    var feedbackData: FormData
        get() {
            val contact = fieldContact.text.toString().trim { it <= ' ' }
            val description = fieldDescription.text.toString().trim { it <= ' ' }
            return FormData(contact, description)

        }
        set(post) {
            fieldContact.setText(post.contact)
            fieldDescription.setText(post.description)
        }

    var submitListener: FeedbackSubmitListener? = null

    init {
        initView(context)
        // The watchers need the input layouts found by initView
        contactWatcher = ErrorClearingWatcher(inputContact)
        descriptionWatcher = ErrorClearingWatcher(inputDescription)
    }

    interface HintDecorator {
        fun decorate(layout: TextInputLayout)
    }

    class SuffixHintDecorator(private val suffix: String) : HintDecorator {

        override fun decorate(layout: TextInputLayout) {
            // An empty suffix or an empty hint leaves the layout unchanged.
            if (TextUtils.isEmpty(suffix) || TextUtils.isEmpty(layout.hint)) {
                return  // Nothing to do
            }
            val normalHint = resolveHint(layout)
            // The tag keeps the unsuffixed hint, so calling this again does not stack suffixes.
            // For example, "Email" becomes "Email *" on the first call; on later calls the tag
            // still gives "Email", so the hint stays "Email *".
            layout.setTag(hintTagKey, normalHint)
            layout.hint = normalHint!!.toString() + suffix
        }

        private fun resolveHint(layout: TextInputLayout): CharSequence? {
            if (TextUtils.isEmpty(suffix)) {
                return layout.hint
            }
            val savedHint = layout.getTag(hintTagKey)
            return if (savedHint != null) savedHint as CharSequence else layout.hint
        }

        companion object {
            private val hintTagKey = R.id.normal_hint
        }
    }

    /**
     * Validation runs first, so errors are shown even when no listener is set. In that case the
     * result is still false.
     */
    fun submit(): Boolean {
        if (validateAll(true) && submitListener != null) {
            submitListener?.onSubmit(feedbackData)
            return true
        }
        return false
    }

    fun reset() {
        clearErrors()
        fieldContact.setText("")
        fieldDescription.setText("")
        gallery.clearAdapter()
        galleryMessage.visibility = View.GONE
    }

    private fun initView(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_send_feedback, this)

        rootLayout = findViewById<LinearLayout>(R.id.root)
        fieldContact = findViewById<EditText>(R.id.field_contact)
        fieldDescription = findViewById<EditText>(R.id.field_description)
        inputContact = findViewById<TextInputLayout>(R.id.field_contact_input)
        inputDescription = findViewById<TextInputLayout>(R.id.field_description_input)
        gallery = findViewById<LinearGalleryView>(R.id.gallery)
        galleryMessage = findViewById<TextView>(R.id.gallery_message)
        // Losing focus writes the trimmed contact back to the field and then checks it. The
        // setText call fires the watcher, which clears the old error before the checks set a new
        // one. An empty contact gets the empty-field error. A non-empty malformed contact gets the
        // format error.
        fieldContact.onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                val contactEditText = inputContact.editText
                contactEditText?.setText(inputContact.editText?.text?.trim())
                validateNotEmpty(inputContact)
                validateContact(inputContact)
            }
        }
        fieldDescription.onFocusChangeListener = OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                validateNotEmpty(inputDescription)
            }
        }
    }

    interface FeedbackSubmitListener {
        fun onSubmit(post: FormData)
    }

    interface ErrorHandler {
        fun onError(error: String)
    }

    private fun removeWatchers() {
        clearErrors()
        fieldContact.removeTextChangedListener(contactWatcher)
        fieldDescription.removeTextChangedListener(descriptionWatcher)
    }

    private fun attachWatchers() {
        hintDecorator.decorate(inputContact)
        hintDecorator.decorate(inputDescription)
        fieldContact.addTextChangedListener(contactWatcher)
        fieldDescription.addTextChangedListener(descriptionWatcher)
    }

    private fun clearError(layout: TextInputLayout) {
        // Disabling the error as well removes the space kept for the error text, not just the
        // message.
        layout.error = ""
        layout.isErrorEnabled = false
    }

    private fun clearErrors() {
        clearError(inputDescription)
        clearError(inputContact)
    }

    /**
     * Empty messages never reach the handler.
     */
    private fun dispatchError(error: String) {
        if (!TextUtils.isEmpty(error)) {
            errorHandler?.onError(error)
        }
    }

    private class ErrorClearingWatcher(private val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Any edit blanks the error text; isErrorEnabled is left as it was.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            layout.error = ""
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Counts characters for which isDigit is true. For example, "+7 (912) 345-67-89" gives 11.
     */
    private fun countDigits(phone: String): Int {
        var i = 0
        phone.forEach { ch ->
            if (ch.isDigit()) ++i
        }
        return i
    }

    private fun validateContact(layout: TextInputLayout): Boolean {
        val editText = layout.editText
        val contact = editText?.text?.trim() ?: ""
        // Passes when the contact is empty, matches the email pattern, or matches the phone
        // pattern with exactly 11 digits. For example, "+7 912 345 67 89" passes, but "912 345 67
        // 89" has 10 digits and fails. A layout with no EditText fails.
        return if (editText != null
            && (TextUtils.isEmpty(contact) || Patterns.EMAIL_ADDRESS.matcher(contact)
                .matches() || (Patterns.PHONE.matcher(contact)
                .matches() && countDigits(contact.toString()) == 11))
        ) {
            true
        } else {
            layout.error = context.getString(R.string.contact_incorrect_format)
            false
        }
    }

    interface GalleryValidator {
        fun isValid(): Boolean
        fun getErrorMessage(): String
    }

    private fun isGalleryValid() = galleryValidator?.isValid() ?: true

    /**
     * A layout with no EditText passes.
     */
    private fun validateNotEmpty(layout: TextInputLayout): Boolean {
        val editText = layout.editText
        if (editText != null) {
            val text: String = editText.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(text)) {
                layout.error = context.getString(R.string.empty_field)
                return false
            }
        }
        return true
    }

    /**
     * Every check runs, with no early exit, so each field shows its own error together. Each
     * failure sets a separate bit. Only the gallery message goes to the errorHandler. For example,
     * an empty description and an invalid gallery give 2 or 16 = 18; with dispatch true, the
     * gallery message is sent and the result is false.
     */
    fun validateAll(dispatch: Boolean): Boolean {
        var errFlags = if (validateNotEmpty(inputDescription)) 0 else ERROR_DESCRIPTION

        if (!validateNotEmpty(inputContact)) {
            errFlags = errFlags or ERROR_CONTACT
        }

        // For an empty contact, this check passes, so the empty-field error set above is not
        // overwritten.
        if (!validateContact(inputContact)) {
            errFlags = errFlags or ERROR_CONTACT_FORMAT
        }

        if (!isGalleryValid()) {
            errFlags = errFlags or ERROR_GALLERY
        }

        if (dispatch && errFlags != 0) {
            if (errFlags and ERROR_GALLERY == ERROR_GALLERY) {
                dispatchError(galleryValidator?.getErrorMessage() ?: "")
            }

        }

        return errFlags == 0
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // States that are not a SavedState go straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Only non-empty error texts are put back, so fields saved without errors stay clear.
        if (!TextUtils.isEmpty(state.contactError)) {
            inputContact.error = state.contactError
        }
        if (!TextUtils.isEmpty(state.descriptionError)) {
            inputDescription.error = state.descriptionError
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass gives no state, nothing is saved, including the errors.
        val superState = super.onSaveInstanceState() ?: return null
        val savedState = SavedState(superState)
        val contactError = inputContact.error
        if (!TextUtils.isEmpty(contactError)) {
            savedState.contactError = contactError.toString()
        }
        val descriptionError = inputDescription.error
        if (!TextUtils.isEmpty(descriptionError)) {
            savedState.descriptionError = descriptionError.toString()
        }
        return savedState
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only VISIBLE and GONE are handled; INVISIBLE leaves the watchers as they are.
        if (visibility == View.VISIBLE) {
            attachWatchers()
        } else if (visibility == View.GONE) {
            removeWatchers()
        }
    }

    /**
     * Fields are written in the order extraField, contactError, descriptionError, and the Parcel
     * constructor reads them back in that same order, so a change to one needs the same change to
     * the other.
     */
    class SavedState : BaseSavedState {
        var contactError = ""
        var descriptionError = ""
        private var extraField = ""

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(extraField)
            out.writeString(contactError)
            out.writeString(descriptionError)
        }

        constructor(source: Parcelable) : super(source)

        constructor(source: Parcel) : super(source) {
            extraField = source.readString() ?: ""
            contactError = source.readString() ?: ""
            descriptionError = source.readString() ?: ""
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * Each flag is a separate bit (2, 4, 8, 16), so validateAll can combine them with or and
         * test them with and.
         */
        private const val ERROR_DESCRIPTION = 1 shl 1
        private const val ERROR_CONTACT = 1 shl 2
        private const val ERROR_CONTACT_FORMAT = 1 shl 3
        private const val ERROR_GALLERY = 1 shl 4
    }
}

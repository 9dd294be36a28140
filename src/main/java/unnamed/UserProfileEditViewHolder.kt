/*
 * Binds the profile edit form's views and reports each user edit through its lambda callbacks,
 * while the host fragment feeds back profile data, permission results, picked images and saved
 * state. Picking a photo first checks the storage permission through FragmentPermissionRequester;
 * when it is missing, the permission is requested and onPermissionsResult restarts the pick. The
 * Uri handed to setPhoto is copied into a cache file, whose path becomes photo, survives state
 * saving and is passed to onPhotoChanged.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import java.io.File

/** Asks for runtime permissions, and starts activities for a result, on behalf of a fragment. */
class FragmentPermissionRequester(val fragment: Fragment) {
    /**
     * requireContext throws when the fragment is not attached.
     */
    fun isGranted(permission: String) = fragment.requireContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * The answer arrives in the fragment's onRequestPermissionsResult, which has to pass it on to
     * onPermissionsResult.
     */
    fun request(permission: String, requestCode: Int) = fragment.requestPermissions(arrayOf(permission), requestCode)
}

interface ImagePickerCallback {
    fun onImagePicked(imageUri: Uri)
}

/** Reads the picked image out of the gallery's answer. */
object ImagePicker {
    /**
     * Serves both as the permission request code and as the activity request code; the two answers
     * come back through different fragment callbacks.
     */
    const val REQUEST_CODE = 1

    fun intent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")

    fun handleResult(data: Intent?, callback: ImagePickerCallback) {
        // A cancelled pick, or a result without a Uri, calls nothing.
        data?.data?.let { callback.onImagePicked(it) }
    }
}

/**
 * The own profile's form: avatar (picked from the gallery, or removed), username, about, birthday
 * and gender. Each edit goes to its callback; bindProfile fills the fields that differ.
 */
class UserProfileEditViewHolder(
    private val view: View,
    private val permissionRequester: FragmentPermissionRequester,
    private val onBirthdayChanged: (String) -> Unit,
    private val onGenderChanged: (Int) -> Unit,
    private val onPhotoRemoved: () -> Unit,
    private val onPhotoChanged: (String?) -> Unit,
    private val onUsernameChanged: (String) -> Unit,
    private val onAboutChanged: (String) -> Unit,
    private val showMessage: (String) -> Unit
) {
    private val avatar = view.findViewById<ImageView>(R.id.avatar)
    private val username = view.findViewById<TextInputLayout>(R.id.username)
    private val about = view.findViewById<TextInputLayout>(R.id.about)
    private val birthday = view.findViewById<EditText>(R.id.birthday)
    private val gender = view.findViewById<RadioGroup>(R.id.gender)
    /**
     * The order must match the value list in bindProfile: username, about, birthday.
     */
    private val fields = listOf(username.editText!!, about.editText!!, birthday)
    private var photo: String? = null

    init {
        // These listeners also fire when bindProfile or clear set the text, so the callbacks
        // receive programmatic changes as well as typing.
        username.editText!!.doAfterTextChanged { onUsernameChanged(it.toString()) }
        about.editText!!.doAfterTextChanged { onAboutChanged(it.toString()) }
        birthday.doAfterTextChanged { onBirthdayChanged(it.toString()) }
        // Gender codes: male gives 0, female gives 1, and any other id, including -1 for a cleared
        // group, gives -1.
        gender.setOnCheckedChangeListener { _, id -> onGenderChanged(if (id == R.id.male) 0 else if (id == R.id.female) 1 else -1) }
        view.findViewById<View>(R.id.removePhoto).setOnClickListener { onPhotoRemoved() }
        view.findViewById<View>(R.id.pickPhoto).setOnClickListener {
            // The image picker's code is reused for the request so that onPermissionsResult
            // recognises the answer.
            if (permissionRequester.isGranted(STORAGE)) pickPhoto() else permissionRequester.request(STORAGE, ImagePicker.REQUEST_CODE)
        }
    }

    private fun pickPhoto() = permissionRequester.fragment.startActivityForResult(ImagePicker.intent(), ImagePicker.REQUEST_CODE)

    fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == ImagePicker.REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) pickPhoto()
    }

    /** Copies the picked image into the app's cache, whence it is sent. */
    fun setPhoto(uri: Uri) {
        // The fixed name means each new pick overwrites the previous copy in the cache directory.
        val file = File(view.context.cacheDir, "avatar.jpg")
        try {
            // A null stream throws through !!, and it is caught together with read and write
            // failures; then only the message is shown, and photo and the callback stay untouched.
            view.context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        } catch (e: Exception) {
            return showMessage(view.context.getString(R.string.photo_not_read))
        }
        photo = file.path
        onPhotoChanged(photo)
    }

    fun bindProfile(profile: UserProfile, source: String?) {
        // zip pairs values and fields by position; only text that differs is set, so an unchanged
        // field keeps its cursor and fires no redundant change callback.
        listOf(profile.username, profile.about, profile.birthday).zip(fields).forEach { (text, field) ->
            if (field.text.toString() != text) field.setText(text)
        }
        // For example gender 1 checks R.id.female; any value other than 0 or 1 gives -1, and
        // check(-1) clears the group.
        val checked = when (profile.gender) { 0 -> R.id.male; 1 -> R.id.female; else -> -1 }
        if (gender.checkedRadioButtonId != checked) gender.check(checked)
        // A local file path in source takes priority over the server avatar; an empty avatarUrl
        // becomes null, so Glide shows the placeholder.
        Glide.with(avatar).load(source?.let { File(it) } ?: profile.avatarUrl.ifEmpty { null })
            .placeholder(R.drawable.avatar_unknown).into(avatar)
    }

    fun showUsernameError() {
        username.error = view.context.getString(R.string.username_length_error)
    }

    fun showAboutError() {
        about.error = view.context.getString(R.string.about_length_error)
    }

    /**
     * Only the three text fields are toggled; the gender group and the photo buttons are left as
     * they are.
     */
    fun setSaving(saving: Boolean) = fields.forEach { it.isEnabled = !saving }

    /**
     * Clearing also fires the text callbacks with empty strings.
     */
    fun clear() = fields.forEach { it.setText("") }

    fun reset() {
        username.error = null
        about.error = null
    }

    fun saveState(outState: Bundle) = outState.putString(PHOTO, photo)

    fun restoreState(savedState: Bundle?) {
        // With nothing saved, the elvis return leaves photo as it is and calls nothing; otherwise
        // the restored path is reported again, so the host learns it after recreation.
        photo = savedState?.getString(PHOTO) ?: return
        onPhotoChanged(photo)
    }

    private companion object {
        const val STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        const val PHOTO = "photo"
    }
}

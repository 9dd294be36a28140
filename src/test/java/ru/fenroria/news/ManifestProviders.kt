package ru.fenroria.news

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Android creates the manifest's content providers as the app starts, before Application.onCreate;
 * Robolectric leaves that out, and this shadow does it (androidx.startup's provider starts
 * WorkManager). androidx.startup and WorkManager keep their instances in statics that outlive a
 * test, so the previous test app's are dropped first.
 */
@Implements(Instrumentation::class)
class ManifestProviders : ShadowInstrumentation() {

    @Implementation
    fun callApplicationOnCreate(app: Application) {
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, it)
        }
        reflector(Original::class.java, realObject).callApplicationOnCreate(app)
    }

    @ForType(Instrumentation::class)
    interface Original {
        @Direct
        fun callApplicationOnCreate(app: Application)
    }
}

/*
 * Saves the activity's framebuffer on the IO dispatcher while holding RenderView.DRAW_LOCK,
 * excluding other code synchronized on that lock.
 */
package app.gallery.tasks

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.vac.RenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveCurrentFramebufferInBg(activity: MainActivity) {
    withContext(Dispatchers.IO) {
        synchronized(RenderView.DRAW_LOCK) {
            activity.saveFramebuffer()
        }
    }
}

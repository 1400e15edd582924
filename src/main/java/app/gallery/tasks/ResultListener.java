/*
 * Receives integer progress updates and then the final list of grid item strings.
 */
package app.gallery.tasks;

import java.util.ArrayList;

//Callback functions
public interface ResultListener {
    void onProgress(int value);
    void onComplete(ArrayList<String> gridItems);
}

/*
 * Copies a file or directory tree while reporting whole-number progress percentages. copyTree sums
 * the source size with measureSize and keeps it as totalBytes. It then walks the tree with
 * copyRecursive, which adds each file's bytes to the counters and calls the listener only when the
 * integer percent changes. All counters are instance fields, so two copies running at once on one
 * copier would mix their totals.
 */
package app.gallery.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FileCopier
{
    /**
     * Denominator for percentages, set by each copyTree call from scannedBytes.
     */
    public long totalBytes;
    /**
     * Counts source bytes, including files skipped as already copied, so progress can reach 100
     * percent.
     */
    public long copiedBytes;
    public long writtenBytes;
    public long scannedBytes;

    /**
     * Starts at -1 so that the first computed percent, even 0, differs and is reported.
     */
    public int lastPercent = -1;

    public Function1<? super Integer, Unit> progressListener;

    /**
     * The total size is measured first so percentages have a denominator. Any exception is printed,
     * ends the copy and reaches the caller.
     */
    public final void copyTree(File from, File to, Function1<? super Integer, Unit> listener)
            throws IOException {
        try {
            String path = from.getAbsolutePath();
            // Reset so that measureSize sums only this tree, and progress counts only this copy.
            this.scannedBytes = 0;
            this.copiedBytes = 0;
            this.writtenBytes = 0;
            this.lastPercent = -1;
            measureSize(path);
            this.totalBytes = this.scannedBytes;

            this.progressListener = listener;

            copyRecursive(from, to);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public final void copyRecursive(File from, File to) throws IOException {
        // The destination directory is created before its children are copied, and a null listing
        // leaves it empty.
        if (from.isDirectory()) {
            if (!to.exists() && to.mkdirs() == false)
                throw new IOException("Cannot create directory " + to.getAbsolutePath());

            String[] list = from.list();
            if (list != null) {
                for (String name : list)
                    copyRecursive(new File(from, name), new File(to, name));
            } else {
                return;
            }
        }

        else {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists() && parent.mkdirs() == false) {
                throw new IOException("Cannot create directory " + parent.getAbsolutePath());
            } else {
                // Same name and same modification time: the file is taken as already copied
                boolean alreadyCopied = false;
                if (from.getName().equals(to.getName())
                        && (from.lastModified() == to.lastModified())) {
                    alreadyCopied = true;
                }

                if (!alreadyCopied) {
                    // Both streams are closed however the copy ends.
                    try (FileInputStream fis = new FileInputStream(from);
                         FileOutputStream fos = new FileOutputStream(to)) {
                        byte[] buffer = new byte[2048];
                        while (true) {
                            // read returns -1 at the end of the stream, which ends the loop; each
                            // chunk is at most 2048 bytes.
                            int bytes = fis.read(buffer);
                            if (bytes <= 0) {
                                break;
                            }
                            fos.write(buffer, 0, bytes);
                            this.copiedBytes += bytes;
                            this.writtenBytes += bytes;
                            // With totalBytes 10000, chunks of 2048 bytes report 20, then 40, then
                            // 61, and a chunk that leaves the integer unchanged reports nothing.
                            double exactPercent = ((this.copiedBytes / 1.0) / this.totalBytes) * 100;
                            int percent = (int) exactPercent;
                            if (percent != this.lastPercent) {
                                this.lastPercent = percent;
                                if (this.progressListener != null) {
                                    this.progressListener.invoke(percent);
                                }
                            }
                        }
                    }
                } else {

                    // A skipped file still adds its source length, so later percentages stay in
                    // step with totalBytes.
                    this.copiedBytes += from.length();
                    this.writtenBytes += to.length();

                    double exactPercent = ((this.copiedBytes / 1.0) / this.totalBytes) * 100;
                    int percent = (int) exactPercent;
                    if (percent != this.lastPercent) {
                        this.lastPercent = percent;
                        if (progressListener != null) {
                            progressListener.invoke(percent);
                        }
                    }
                }
                // Copying the modification time lets the same-time check above treat this file as
                // already copied on a later run.
                to.setLastModified(from.lastModified());
            }
        }
    }

    /**
     * Adds file lengths under path to scannedBytes without resetting it; a plain file adds its own
     * length, and a directory that cannot be listed adds nothing.
     */
    public final void measureSize(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null)
                for (File child : files) {
                    if (child.isDirectory())
                        measureSize(child.getAbsolutePath());
                    else
                        this.scannedBytes += child.length();
                }
        } else
            this.scannedBytes += file.length();
    }
}

package me.galtevio.offlinewallpaper.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a wallpaper's bitmap to a file, then tells where it went or hands it to "set as".
 */
class BitmapSaver(val c: Context, val b: Bitmap, val file: File) {

    private fun write() {
        // Only a name ending in .png, in any case, gives PNG; for example wall.PNG is PNG, while
        // wall.webp is written as JPEG.
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // FileOutputStream truncates, so a repeat save overwrites the file.
        FileOutputStream(file).use { b.compress(format, 100, it) }
    }

    fun save() {
        write()
        Toast.makeText(c, "Saved to " + file.absolutePath, Toast.LENGTH_LONG).show()
    }

    fun setAs() {
        write()
        // SnjaApp's StrictMode policy lets this file:// URI leave the app.
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
        intent.setDataAndType(Uri.fromFile(file), "image/*")
        // The extra repeats the type for receivers that read it from mimeType instead of the
        // intent's type.
        intent.putExtra("mimeType", "image/*")
        c.startActivity(Intent.createChooser(intent, "Set as"))
    }
}

package com.im.halochat.utils.plog.utils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips every file under directory (paths kept relative to it) into zipFile, on an IO thread.
 * Emits true and completes when done; a missing directory or a write failure is an error.
 */
fun zipAll(directory: String, zipFile: String): Observable<Boolean> = Observable.fromCallable {
    val root = File(directory)
    if (!root.isDirectory) throw java.io.FileNotFoundException(directory)
    val out = File(zipFile)
    out.parentFile?.mkdirs()
    ZipOutputStream(out.outputStream().buffered()).use { zip ->
        root.walkTopDown().filter { it.isFile && it.absolutePath != out.absolutePath }.forEach { file ->
            zip.putNextEntry(ZipEntry(file.relativeTo(root).path))
            file.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }
    }
    true
}.subscribeOn(Schedulers.io())

/*
 * Detects cycles during a file walk. A node is cyclic when any of its ancestors is the same file.
 * Nodes are compared by file key when both have one, and by Files.isSameFile otherwise.
 */
package file.walk

import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

internal fun isCyclic(node: FileNode) = hasCycle(node)

internal fun Path.fileKeyOf(vararg options: LinkOption): Any? {
    return readFileKey(this, *options)
}

private fun hasCycle(node: FileNode): Boolean {
    var current = node.parent
    while (current != null) {
        if (current.fileKey != null && node.fileKey != null) {
            if (current.fileKey == node.fileKey) {
                return true
            }
        } else {
            // An error while comparing counts as not the same file, so the search keeps climbing
            // the ancestor chain.
            try {
                if (Files.isSameFile(current.path, node.path)) {
                    return true
                }
            } catch (ioe: IOException) {
                // ignore
            } catch (se: SecurityException) {
                // ignore
            }
        }
        current = current.parent
    }
    return false
}

private fun readFileKey(file: Path, vararg options: LinkOption): Any? {
    // Any failure, or a file system that offers no keys, yields null, and hasCycle then falls back
    // to isSameFile.
    return runCatching {
        Files.readAttributes(file, BasicFileAttributes::class.java, *options).fileKey()
    }.getOrNull()
}

/*
 * One visited path with its file key and its parent, forming the ancestor chain that isCyclic
 * walks.
 */
package file.walk

import java.nio.file.Path

internal class FileNode(val path: Path, val fileKey: Any?, val parent: FileNode?) {
    var children: Iterator<FileNode>? = null
}

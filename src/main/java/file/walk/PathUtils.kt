/*
 * Computes a path relative to a base after normalizing both. It refuses a base whose leading ..
 * segments this path does not share, and it treats an empty base as meaning the path itself.
 */
package file.walk

import java.nio.file.Path
import java.nio.file.Paths

internal object PathUtils {
    /**
     * Computes the relative path to this path from the given base path.
     *
     * @throws IllegalArgumentException if the base path starts with parent references that this path doesn't share.
     */
    fun Path.relativeTo(base: Path): Path {
        val basePath = base.normalize()
        val thisPath = this.normalize()

        val thisRelativePath = basePath.relativize(thisPath)

        // Only the leading run of .. in the base is checked. For example, base ../a with this path
        // b throws, while base ../a with ../c passes.
        for (i in 0 until minOf(basePath.nameCount, thisPath.nameCount)) {
            val name = basePath.getName(i)
            if (name == PARENT_PATH) {
                if (thisPath.getName(i) != PARENT_PATH) {
                    throw IllegalArgumentException(
                        "Unable to compute relative path"
                    )
                }
                continue
            }
            break
        }

        // An empty base with a different path returns the normalized path unchanged, so base ""
        // with a/b gives a/b. Otherwise the relativized path is returned with any leading
        // separator removed.
        return if ((thisPath == basePath) || (basePath != EMPTY_PATH)) {
            val thisRelativeString = thisRelativePath.toString()
            if (thisRelativeString.startsWith(thisRelativePath.fileSystem.separator)) {
                thisRelativePath.fileSystem.getPath(
                    thisRelativeString.substring(
                        thisRelativePath.fileSystem.separator.length
                    )
                )
            } else {
                thisRelativePath
            }
        } else {
            thisPath
        }
    }

    @JvmField
    val EMPTY_PATH: Path = Paths.get("")

    @JvmField
    val PARENT_PATH: Path = Paths.get("..")
}

// Android build steps that Maven has no plugin for, run by gmavenplus in generate-sources:
//  1. every AAR dependency is unpacked and its classes.jar (plus libs/*.jar) put on the class path;
//  2. the AARs' res/ folders are copied with the rewrites Debian's aapt (v1, API 29) needs;
//  3. aapt builds the resource table and the app's R; each library package gets its own R;
//  4. the sources to compile (src/main/java and stubs/*/src, less tools/excluded-sources.txt) are
//     copied to target/filtered-src/main.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def baseDir = project.basedir
def target = new File(project.build.directory)
def aarsDir = new File(target, 'aars')
def aaptDir = new File(target, 'aapt')
def resOut = new File(aaptDir, 'res')
def rOut = new File(target, 'generated-sources/r')
def frameworkApk = '/usr/share/android-framework-res/framework-res.apk'
def maxResApi = 29

// ---------- 1. AARs on the class path ----------
def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    zf.entries().each { e ->
        def f = new File(dest, e.name)
        if (e.isDirectory()) { f.mkdirs() } else {
            f.parentFile.mkdirs()
            f.withOutputStream { os -> os << zf.getInputStream(e) }
        }
    }
    zf.close()
}

def aars = []
def extraJars = []
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'
project.artifacts.findAll { it.type == 'aar' }.each { art ->
    def dir = new File(aarsDir, "${art.groupId}_${art.artifactId}_${art.version}")
    def stamp = new File(dir, '.stamp')
    def srcAar = art.file.name.endsWith('.aar') ? art.file : new File(dir, 'source.aar')
    if (art.file.name.endsWith('.aar') && (!stamp.exists() || stamp.text != "${art.file.lastModified()}")) {
        dir.deleteDir()
        unzip(art.file, dir)
        stamp.text = "${art.file.lastModified()}"
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {
        // an AAR with no code still needs a jar on the class path
        def zos = new java.util.zip.ZipOutputStream(new FileOutputStream(classes))
        zos.close()
    }
    art.file = classes
    art.artifactHandler = handler
    aars << [art: art, dir: dir]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def extra = new DefaultArtifact(art.groupId, "${art.artifactId}-libs-${jar.name - '.jar'}", art.version,
                art.scope, 'jar', null, new DefaultArtifactHandler('jar'))
        extra.file = jar
        extraJars << extra
    }
}
if (extraJars) {
    def all = new LinkedHashSet(project.artifacts)
    all.addAll(extraJars)
    project.resolvedArtifacts = all
}

// ---------- 2. library resources, rewritten for aapt v1 ----------
def frameworkAttrs = new File(target, 'framework-attrs.txt')
if (!frameworkAttrs.exists()) {
    def out = ['aapt', 'dump', 'resources', frameworkApk].execute().text
    def names = new TreeSet()
    (out =~ /android:attr\/([A-Za-z0-9_]+)/).each { names << it[1] }
    frameworkAttrs.text = names.join('\n')
}
def knownAndroidAttrs = frameworkAttrs.readLines() as Set

resOut.deleteDir()
resOut.mkdirs()
def plusIds = new TreeSet()
def tooNew = { String folder ->
    def m = folder =~ /-v(\d+)(-|$)/
    m.find() && (m.group(1) as int) > maxResApi
}
def fixXml = { String text, Map macros ->
    macros.each { k, v -> text = text.replace("@macro/${k}\"", "${v}\"").replace(">@macro/${k}<", ">${v}<") }
    text = text.replaceAll(/(?s)<macro\s+name="[^"]*"\s*>.*?<\/macro>/, '')
    text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    text = text.replaceAll(/<dimen\s+name="([^"]+)"\s*>([-0-9.]+%p?)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
    // styleable entries for framework attributes aapt's API level lacks get a local attribute
    text = text.replaceAll(/<attr\b[^>]*?\bname="android:([A-Za-z0-9_]+)"[^>]*?(\/?)>/) { all, name, close ->
        if (knownAndroidAttrs.contains(name)) {
            return "<attr name=\"android:${name}\"${close}>"
        }
        return "<attr name=\"android_${name}\" format=\"float|reference|color|integer|boolean|dimension|string|enum|flags\"${close}>"
    }
    // other attributes and style items aapt does not know are dropped
    text = text.replaceAll(/\s+android:([A-Za-z0-9_]+)="[^"]*"/) { all, name ->
        knownAndroidAttrs.contains(name) ? all : ''
    }
    text = text.replaceAll(/(?s)<item\s+name="android:([A-Za-z0-9_]+)"[^>]*>.*?<\/item>/) { all, name ->
        knownAndroidAttrs.contains(name) ? all : ''
    }
    (text =~ /@\+id\/([A-Za-z0-9_.]+)/).each { plusIds << it[1] }
    text
}
def copyRes = { File src, File dest ->
    def macros = [:]
    src.eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.getText('UTF-8') =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() }
        }
    }
    src.eachDir { folder ->
        if (tooNew(folder.name)) return
        def outFolder = new File(dest, folder.name)
        outFolder.mkdirs()
        folder.eachFile { f ->
            def out = new File(outFolder, f.name)
            if (f.name.endsWith('.xml')) {
                out.setText(fixXml(f.getText('UTF-8'), macros), 'UTF-8')
            } else {
                out.bytes = f.bytes
            }
        }
    }
}
def resDirs = []
aars.eachWithIndex { a, i ->
    def res = new File(a.dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        def dest = new File(resOut, String.format('%03d-%s', i, a.art.artifactId))
        copyRes(res, dest)
        resDirs << dest
    }
}
// ids that app or library files name with @+id and others reference before declaring
def appRes = new File(baseDir, 'src/main/res')
appRes.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { plusIds << it[1] } }
def gen = new File(resOut, 'zzz-generated/values')
gen.mkdirs()
new File(gen, 'ids.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        plusIds.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
resDirs << new File(resOut, 'zzz-generated')

// ---------- 3. aapt ----------
rOut.deleteDir()
rOut.mkdirs()
def manifest = new File(baseDir, 'src/main/AndroidManifest.xml')
new File(aaptDir, 'AndroidManifest.xml').text = manifest.getText('UTF-8')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkApk, '-J', rOut.path,
           '-F', new File(aaptDir, 'resources.ap_').path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(baseDir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['--output-text-symbols', aaptDir.path]
new File(aaptDir, 'aapt-command.txt').text = cmd.join(' ')
def proc = cmd.execute()
def sout = new StringBuffer(), serr = new StringBuffer()
proc.consumeProcessOutput(sout, serr)
proc.waitFor()
new File(aaptDir, 'aapt.log').text = sout.toString() + serr.toString()
if (proc.exitValue() != 0) {
    log.error(serr.toString())
    throw new RuntimeException("aapt failed (see ${aaptDir}/aapt.log)")
}

// one R per library package whose classes refer to their own R
def symbols = [:]
new File(aaptDir, 'R.txt').eachLine { line ->
    def parts = line.split(' ', 4)
    if (parts.length == 4) symbols["${parts[1]} ${parts[2]}"] = [parts[0], parts[3]]
}
aars.each { a ->
    def rtxt = new File(a.dir, 'R.txt')
    def man = new File(a.dir, 'AndroidManifest.xml')
    if (!rtxt.exists() || !man.exists()) return
    def pkg = (man.getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (!pkg || pkg == 'com.taldazo.note18') return
    def needle = (pkg.replace('.', '/') + '/R$').getBytes('UTF-8')
    def jar = new File(a.dir, 'classes.jar')
    def cached = new File(a.dir, '.refers-own-R')
    def refers = false
    if (cached.exists()) {
        refers = cached.text == 'true'
    } else {
        new ZipFile(jar).withCloseable { zf ->
            refers = zf.entries().any { e ->
                if (!e.name.endsWith('.class')) return false
                def bytes = zf.getInputStream(e).bytes
                indexOf(bytes, needle) >= 0
            }
        }
        cached.text = "${refers}"
    }
    if (!refers) return
    def byType = new TreeMap()
    rtxt.eachLine { line ->
        def parts = line.split(' ', 4)
        if (parts.length < 4) return
        def s = symbols["${parts[1]} ${parts[2]}"]
        if (s == null) return
        byType.computeIfAbsent(parts[1]) { [] } << "        public static ${s[0]} ${parts[2]} = ${s[0] == 'int[]' ? s[1].replace('{', '{').replace('}', '}') : s[1]};"
    }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, lines ->
        sb << "    public static final class ${type} {\n" << lines.join('\n') << "\n    }\n"
    }
    sb << '}\n'
    def out = new File(rOut, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.setText(sb.toString(), 'UTF-8')
}

static int indexOf(byte[] hay, byte[] needle) {
    outer:
    for (int i = 0; i <= hay.length - needle.length; i++) {
        for (int j = 0; j < needle.length; j++) {
            if (hay[i + j] != needle[j]) continue outer
        }
        return i
    }
    return -1
}

// ---------- 4. the sources to compile ----------
def excludesFile = System.getenv('EXCLUDES_FILE') ?: new File(baseDir, 'tools/excluded-sources.txt').path
def excluded = new File(excludesFile).readLines().collect { it.trim() }.findAll { it && !it.startsWith('#') } as Set
def copyTree = { List<File> roots, File filtered ->
    filtered.deleteDir()
    filtered.mkdirs()
    roots.findAll { it.isDirectory() }.each { root ->
        root.eachFileRecurse { f ->
            if (!f.isFile()) return
            def rel = root.toPath().relativize(f.toPath()).toString()
            def repoRel = baseDir.toPath().relativize(f.toPath()).toString()
            if (excluded.contains(rel) || excluded.contains(repoRel)) return
            def out = new File(filtered, rel)
            out.parentFile.mkdirs()
            out.bytes = f.bytes
        }
    }
}
def mainRoots = [new File(baseDir, 'src/main/java')]
new File(baseDir, 'stubs').listFiles()?.sort()?.each { s -> mainRoots << new File(s, 'src') }
copyTree(mainRoots, new File(target, 'filtered-src/main'))
// the stand-in server (stubs/server) runs from the test class path: tests start it, and so does exec:java@server
copyTree([new File(baseDir, 'src/test/kotlin'), new File(baseDir, 'src/test/java'), new File(baseDir, 'stubs/server/java')],
        new File(target, 'filtered-src/test'))

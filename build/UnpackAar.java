/*
 * Extracts compiled classes from Android library archives. For each archive named after the first
 * argument, it reads the nested classes.jar entry as a stream and writes every .class entry under
 * the output folder given first, keeping its package path.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Copies the classes.jar entries of each AAR (args 1..n) into the class folder (arg 0). */
public class UnpackAar {
    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[0]);
        for (int i = 1; i < args.length; i++) {
            try (ZipFile aar = new ZipFile(args[i])) {
                ZipEntry jar = aar.getEntry("classes.jar");
                if (jar == null) {
                    // An archive without classes.jar is skipped without any message.
                    continue;
                }
                try (InputStream raw = aar.getInputStream(jar); ZipInputStream in = new ZipInputStream(raw)) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !e.getName().endsWith(".class")) {
                            continue;
                        }
                        Path target = out.resolve(e.getName());
                        Files.createDirectories(target.getParent());
                        // Files.copy reads only the current entry from the ZipInputStream. When a
                        // class appears in more than one archive, the later archive's copy wins.
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}

package dasm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/** Runs dasm the way main does, on sources written to a temporary folder. */
abstract class AssemblerRun {
    @TempDir
    Path dir;

    /** Writes a source file; lines are joined with newlines. */
    Path write(String name, String... lines) throws IOException {
        // The trailing newline makes the last source line end like the others.
        return Files.writeString(dir.resolve(name), String.join("\n", lines) + "\n");
    }

    String path(String name) {
        return dir.resolve(name).toString();
    }

    String read(String name) throws IOException {
        return Files.readString(dir.resolve(name));
    }

    /** Runs new Dasm(args) and returns what it printed on standard output. */
    String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Standard output is swapped for an autoflushing buffer so everything Dasm prints is
        // captured; the finally block restores it even when Dasm throws.
        System.setOut(new PrintStream(buf, true));
        try {
            new Dasm(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /** Assembles lines with -a and returns the printed output. */
    String assemble(String... lines) throws Exception {
        write("t.dls", lines);
        return run("-a", path("t.dls"));
    }

    /** The error list at the end of the output, one "line:col: reason" per error, without path. */
    String errors(String output) {
        StringBuilder sb = new StringBuilder();
        for (String line : output.split("\n")) {
            if (line.startsWith(dir.toString())) {
                // This keeps what follows the first colon, so "<dir>/t.dls:2:9: Label expected"
                // becomes "2:9: Label expected".
                sb.append(line.substring(line.indexOf(':') + 1)).append('\n');
            }
        }
        return sb.toString();
    }
}

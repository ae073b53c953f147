/*
 * Runs a scripted game session: main puts the script in a file and passes its path to the test in
 * this same class, which JUnit runs under Robolectric. The test starts a GameHost, feeds it the
 * script one line at a time, and echoes each step, its result or error, and the top screen
 * whenever it changes.
 */
package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The start command (./play): starts the game under Robolectric and plays Lua's part, and the
 * player's, from a file or standard input, one line a step (see GameHost). Prints each call into
 * Lua and the top screen whenever it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    public static void main(String[] args) throws Exception {
        // With no argument, standard input is copied into a temporary file, since the test reads
        // the script only by path.
        Path input = args.length > 0 ? Paths.get(args[0]) : Files.createTempFile("play", ".txt");
        if (args.length == 0) {
            try (InputStream in = System.in) {
                Files.copy(in, input, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The test method takes no arguments, so the path can reach it only through this property,
        // which must be set before runClasses.
        System.setProperty("play.input", input.toAbsolutePath().toString());
        Result result = JUnitCore.runClasses(Play.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 1 only when the test itself fails; a step error caught in the loop
        // still exits 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        String shown = host.screen();
        System.out.print(shown);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play.input")), StandardCharsets.UTF_8)) {
            // Blank lines and lines starting with # are skipped without echo.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                Object result = host.run(line);
                if (result != null) {
                    System.out.println("= " + result);
                }
            } catch (Exception e) {
                // Prints the cause of a wrapped exception, when there is one, rather than the
                // wrapper.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            // The screen is printed again only when its text differs from the last one printed.
            if (!host.screen().equals(shown)) {
                shown = host.screen();
                System.out.print(shown);
            }
        }
        host.stop();
    }
}

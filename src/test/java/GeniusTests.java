import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks {@link Genius} on a few hand-made words, for what DictionaryTreeTests cannot tell apart
 * by comparing Genius with itself.
 */
class GeniusTests
{
    @Test
    void loadWordsRanksEarlierLinesHigher(@TempDir Path dir) throws IOException
    {
        File file = dir.resolve("words.txt").toFile();
        Files.write(file.toPath(), List.of("then", "the", "", "there", "other"));
        Genius tree = Genius.loadWords(file);
        assertEquals(List.of("then", "the", "there"), tree.predict("th", 3));
        assertEquals(Optional.of("other"), tree.predict("o"));
        // The empty line adds no word.
        assertEquals(4, tree.allWords().size());
    }

    @Test
    void shapeOfTree()
    {
        Genius tree = new Genius();
        for (String word : List.of("car", "cart", "care", "dog"))
            tree.insert(word);
        // The root, c, a, r, t, e, d, o and g.
        assertEquals(9, tree.size());
        assertEquals(4, tree.height());
        assertEquals(3, tree.numLeaves());
        assertEquals(2, tree.maximumBranching());
        assertEquals("cart", tree.longestWord());
        assertEquals(List.of("car", "care", "cart", "dog"), tree.allWords().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    void insertAndRemoveRules()
    {
        Genius tree = new Genius();
        tree.insert("abc");
        tree.insert("ab");
        assertTrue(tree.contains("abc"));
        assertEquals(Optional.of("ab"), tree.predict("a"));
        tree.insert("abc", 5);
        assertEquals(Optional.of("abc"), tree.predict("a"));

        int size = tree.size();
        tree.remove("abc");
        assertTrue(tree.contains("ab"));
        assertFalse(tree.contains("abc"));
        assertEquals(size - 1, tree.size());

        // "a" is only a prefix and "x" has no path, so neither removes anything.
        List<String> words = tree.allWords();
        tree.remove("a");
        tree.remove("x");
        assertEquals(size - 1, tree.size());
        assertEquals(words, tree.allWords());
    }
}

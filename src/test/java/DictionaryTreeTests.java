/*
 * Tests DictionaryTree in two ways: edge cases on an empty tree, and side-by-side runs against
 * Genius built from the same word list. The side-by-side runs compare size, height, branching,
 * leaves, longest word, containment, removal and prediction. A static initializer loads a random
 * fraction of a word file once, and every test draws from that list through one seeded Random.
 * Tests run in method-name order, so each test sees a reproducible sequence of random draws. Each
 * test body runs under a five-second preemptive timeout.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Unit tests for the {@link DictionaryTree} class.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class DictionaryTreeTests
{
    /**
     * The fixed seed drives both the subset chosen by loadSubsetWords and every later randomWord
     * and extendToUnknownWord call. The word list and the random prefixes are therefore the same
     * on every run.
     */
    private static final Random random = new Random(42);
    /**
     * Each word from the file appears here at most once per line read. Its index becomes its rank
     * in the popular tests.
     */
    private static List<String> words;
    static
    {
        try
        {
            words = loadSubsetWords(0.1);
        }
        catch (IOException e)
        {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped. If the word file is missing, the class fails to initialize and no test
            // runs.
            throw new RuntimeException(e);
        }
    }

    /**
     * Source of the random letters that extendToUnknownWord appends until a prefix matches no
     * loaded word.
     */
    private static final char[] alphabet = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    @Test
    void heightOfRootShouldBeNonPositive()
    {
        // assertTimeoutPreemptively runs the lambda on another thread and aborts it after five
        // seconds, so an endless loop fails the test instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            // The assertion allows both 0 and -1. Genius's fold gives 0 for a lone root: max over
            // no children falls back to -1, then adds 1.
            assertTrue(tree.height() <= 0);
        });
    }

    @Test
    void heightOfWordShouldBeWordLength(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            String word = "word";
            DictionaryTree tree = new DictionaryTree();
            tree.insert(word);
            assertEquals(word.length(), tree.height());
        });
    }

    @Test
    void leavesOfRootShouldBeAtMostOne(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            int leaves = tree.numLeaves();

            // Either count is accepted. Genius counts a childless root as one leaf, because its
            // fold yields 1 when children is empty.
            assertTrue(leaves == 0 || leaves == 1);
        });
    }


    @Test
    void sizeOfRootShouldBeAtMostOne(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            int size = tree.size();

            // The tree may or may not count its root node. Genius counts it, giving 1.
            assertTrue(size == 0 || size == 1);
        });
    }

    @Test
    void maximumBranchingOfRootShouldBeZero(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            int maximumBranching = tree.maximumBranching();

            assertEquals(0, maximumBranching);
        });
    }
    @Test
    void rootOnlyShouldContainNothing(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            // Any loaded word works here, since nothing was inserted. The call still consumes one
            // draw from the shared Random.
            assertFalse(tree.contains(randomWord()));
        });
    }
    @Test
    void allWordsOfRootOnlyShouldBeEmpty(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            assertTrue(tree.allWords().isEmpty());
        });
    }
    @Test
    void predictRootOnlyShouldBeEmpty(){
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            DictionaryTree tree = new DictionaryTree();
            assertFalse(tree.predict(randomWord()).isPresent());
        });
    }

    @Test
    void size() {
        // With false, both trees get every word at popularity 0 through the one-argument insert.
        // Genius's value is the expected one.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquality(false, Genius::size, DictionaryTree::size));

    }

    @Test
    void height() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquality(false, Genius::height, DictionaryTree::height));
    }

    @Test
    void maximumBranching() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquality(false, Genius::maximumBranching, DictionaryTree::maximumBranching));
    }

    @Test
    void longestWord() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquality(false, Genius::longestWord, DictionaryTree::longestWord));
    }

    @Test
    void leaves() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertEquality(false, Genius::numLeaves, DictionaryTree::numLeaves));
    }

    @Test
    void containsRandomWord() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            for (int i = 0; i < 100; i++)
            {
                String word = randomWord();
                // Every entry of words was inserted, so any random pick must be found.
                assertTrue(p.a.contains(word), "tree.contains(" + word + ") was false, but expected true");
            }
        });
    }

    @Test
    void allWords() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            // Both lists are sorted before comparing, because allWords promises no order.
            List<String> expected = p.b.allWords().stream().sorted().collect(Collectors.toList());
            List<String> actual = p.a.allWords().stream().sorted().collect(Collectors.toList());
            assertEquals(expected, actual);
        });
    }

    @Test
    void removeUnpopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            Set<String> removed = new HashSet<>();
            for (int i = 0; i < 100; i++) {
                String word;
                do {
                    word = randomWord();
                } while (removed.contains(word) || !p.b.contains(word));
                assert p.b.contains(word);
                assertTrue(p.a.contains(word), "Expected to find " + word + " before removal but word not found");
                p.a.remove(word);
                p.b.remove(word);
                assertFalse(p.a.contains(word), "Word '" + word + "' is still present after removal");
            }
        });
    }

    @Test
    void removeReducesSizeUnpopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            int size = p.a.size();
            String word = "electroencephalograms";
            p.a.remove(word);
            // The word has 21 letters, and the test expects 14 nodes to disappear. That leaves the
            // first 7 letters standing, as nodes shared with another loaded word, because remove
            // stops cascading at a node that still has branches or marks a word.
            assertEquals(size - 14, p.a.size());
        });
    }

    @Test
    void predictUnpopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            for (int i = 0; i < 100; i++) {
                String word = randomWord();
                // Half of a loaded word is always a prefix of at least that word, so a prediction
                // must exist. For example, "apple" gives "ap". A one-letter word gives the empty
                // prefix, which predicts from the root.
                String prefix = halfWord(word);
                Optional<String> predicted = p.a.predict(prefix);
                assertTrue(predicted.isPresent());
                assertTrue(predicted.get().startsWith(prefix), () -> "Prediction '" + predicted.get() + "' does not start with prefix '" + prefix + "'");
                assertTrue(words.contains(predicted.get()), () -> "Prediction '" + predicted.get() + "' is not a word in the tree");
            }
        });
    }

    @Test
    void impossiblePredictionUnpopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            for (int i = 0; i < 100; i++) {
                String word = randomWord();
                // The half prefix is extended with random letters until no loaded word starts with
                // it. Since the tree holds exactly the loaded words, nothing can be predicted.
                String prefix = extendToUnknownWord(halfWord(word));
                Optional<String> predicted = p.a.predict(prefix);
                assertFalse(predicted.isPresent(), () -> "Expected tree.predict('" + prefix + "') to be empty, but got '" + predicted.get() + "'");
            }
        });
    }

    @Test
    void predictLongestWordShouldBeLongestWord() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(false);
            String expected = "electroencephalograms";
            // With all popularities equal, predicting from the whole word is expected to return
            // the word itself. This holds only if no longer loaded word extends it.
            Optional<String> predicted = p.a.predict(expected);
            assertTrue(predicted.isPresent(), "Expected a non-empty prediction but got an empty one");
            assertTrue(expected.equals(predicted.get()), () -> "Expected tree.predict(\"" + expected + "\") to be '" + expected + "', but was '" + predicted.get() + "'");
        });
    }

    @Test
    void removePopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(true);
            Set<String> removed = new HashSet<>();
            for (int i = 0; i < 100; i++) {
                String word;
                do {
                    word = randomWord();
                } while (removed.contains(word) || !p.b.contains(word));
                assert p.b.contains(word);
                assertTrue(p.a.contains(word), "Expected to find " + word + " before removal but word not found");
                p.a.remove(word);
                p.b.remove(word);
                assertFalse(p.a.contains(word), "Word '" + word + "' is still present after removal");
            }
        });
    }

    @Test
    void removeReducesSizePopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(true);
            int size = p.a.size();
            String word = "electroencephalograms";
            p.a.remove(word);
            assertEquals(size - 14, p.a.size());
        });
    }

    @Test
    void predictPopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(true);
            int predictions = 5;
            for (int i = 0; i < 100; i++) {
                String word = randomWord();
                String prefix = halfWord(word);
                // Both top-five lists are sorted alphabetically, so only the chosen set of words
                // must match, not its order. Popularity is -index, so words at indices 3, 10 and
                // 40 rank -3 > -10 > -40 and are kept in that order before the cut at five.
                List<String> actual = p.a.predict(prefix, predictions).stream().sorted().collect(Collectors.toList());
                List<String> expected = p.b.predict(prefix, predictions).stream().sorted().collect(Collectors.toList());
                assertEquals(expected, actual);
            }
        });
    }

    @Test
    void impossiblePredictionPopular() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
        {
            Pair<DictionaryTree, Genius> p = createFromWords(true);
            for (int i = 0; i < 100; i++) {
                String word = randomWord();
                String prefix = halfWord(word);
                prefix = extendToUnknownWord(prefix);
                int predictions = 5;
                List<String> actual = p.a.predict(prefix, predictions).stream().sorted().collect(Collectors.toList());
                assertTrue(actual.isEmpty(), "Expected tree.predict(\"" + prefix + "\", " + predictions + ") to be empty, but got " + actual);
            }
        });
    }

    private <A> void assertEquality(boolean isPopular, Function<Genius, A> geniusFn, Function<DictionaryTree, A> treeFn)
    {
        Pair<DictionaryTree, Genius> p = createFromWords(isPopular);
        // The Genius result is the expected value and the DictionaryTree result is the actual
        // value in the assertion.
        assertEquals(geniusFn.apply(p.b), treeFn.apply(p.a));
    }

    /**
     * Both trees receive the words in the same order with the same popularity. In popular mode,
     * index 0 gets 0, the highest, and each later line gets one less.
     */
    private Pair<DictionaryTree, Genius> createFromWords(boolean isPopular)
    {
        DictionaryTree tree = new DictionaryTree();
        Genius genius = new Genius();
        for (int i = 0; i < words.size(); i++)
        {
            if (isPopular)
            {
                tree.insert(words.get(i), -i);
                genius.insert(words.get(i), -i);
            }
            else
            {
                tree.insert(words.get(i));
                genius.insert(words.get(i));
            }
        }

        return new Pair<>(tree, genius);
    }

    private static String randomWord()
    {
        return words.get(random.nextInt(words.size()));
    }

    private static String halfWord(String word)
    {
        // Integer division rounds down: length 7 gives 3 characters, and length 1 gives the empty
        // string.
        return word.substring(0, word.length() / 2);
    }

    private String extendToUnknownWord(String s)
    {
        StringBuilder sb = new StringBuilder(s);
        // The empty string is a prefix of every word, so at least one letter is appended whenever
        // words is nonempty. Each pass rescans the whole list.
        while (wordsContainsPrefix(sb.toString()))
            sb.append(alphabet[random.nextInt(alphabet.length)]);
        return sb.toString();
    }

    private boolean wordsContainsPrefix(String s)
    {
        for (String word : words)
            if (word.startsWith(s))
                return true;
        return false;
    }


    /**
     * Loads the words from the word file.  Rather than loading all words, which makes tests run
     * slowly, you can define a fraction of the words that you actually want to be loaded.  To test
     * with the whole set of words, set loadSubset to 1.0; for a smaller set, use something like 0.1.
     *
     * @param loadSubset What fraction of words you want to include in your test set
     * @return The list of words from the file
     * @throws IOException if there is some I/O error reading the words
     */
    static List<String> loadSubsetWords(double loadSubset) throws IOException
    {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("../word-popularity.txt"), "UTF-8")))
        {
            String line;
            List<String> words = new ArrayList<>();
            while ((line = br.readLine()) != null)
            {
                // Each line is kept independently with probability loadSubset: 0.1 keeps about a
                // tenth, and 1.0 keeps every line. The path is resolved against the working
                // directory's parent.
                if (random.nextFloat() < loadSubset)
                    words.add(line);
            }
            return words;
        }
    }

    /**
     * Slot a holds the DictionaryTree under test and slot b holds the Genius reference.
     */
    private static class Pair<A, B>
    {
        final A a;
        final B b;

        private Pair(A a, B b)
        {
            this.a = a;
            this.b = b;
        }
    }

}

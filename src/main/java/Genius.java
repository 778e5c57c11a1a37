import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * A trie node. A present popularity means the path from the root spells an inserted word. Children
 * keep insertion order, which fixes traversal order and tie-breaks. Every leaf below the root ends
 * a word, because insert marks the last node and remove prunes childless unmarked nodes.
 */
public class Genius
{
    private Optional<Integer> popularity;
    private Map<Character, Genius> children = new LinkedHashMap<>();

    public Genius()
    {
        popularity = Optional.empty();
    }

    public Genius(int popularity)
    {
        this.popularity = Optional.of(popularity);
    }

    /**
     * Adopts the given children map instead of copying it.
     */
    private Genius(int popularity, Map<Character, Genius> children)
    {
        this.popularity = Optional.of(popularity);
        this.children = children;
    }

    /**
     * Inserts the given string into this tree.  The popularity of any inserted words will be 0.
     * @param s The string to be inserted.
     */
    void insert(String s)
    {
        insert(s, 0);
    }

    /**
     * Inserts string s into the tree with the given popularity.
     * @param s The string to be inserted.
     * @param popularity The popularity of the word.
     */
    void insert(String s, int popularity)
    {
        // An empty string marks nothing, so inserting "" has no effect and the root never becomes
        // a word.
        if (s.isEmpty())
            return;

        char c = s.charAt(0);
        Genius g;

        if (s.length() == 1)
        {
            // The last node is replaced by a marked node that keeps the old node's children.
            // Marking a prefix of an existing word therefore keeps the longer words, and
            // reinserting a word overwrites its popularity.
            g = children.compute(c, (a, b) -> b == null
                    ? new Genius(popularity)
                    : new Genius(popularity, b.children));
        }
        else
        {
            if (children.containsKey(c))
                g = children.get(c);
            else
            {
                g = new Genius();
                children.put(c, g);
            }
        }
        // For the last letter this is insert(""), which returns at once.
        g.insert(s.substring(1), popularity);
    }

    /**
     * Removes string s from the tree if it was present in the tree.
     * @return true if this resulted in the removal of a subtree of this tree.  A subtree can be removed if removing
     * this string results in it no longer having any branches and it's popularity is set to Optional.empty().  This
     * will cascade all the way to the root, but will stop removing any parts of the trie that define another word in
     * the trie.
     */
    boolean remove(String s)
    {
        if (s.isEmpty())
        {
            popularity = Optional.empty();
            // True tells the parent that this node is no longer a word and has no children, so the
            // parent may unlink it.
            return children.isEmpty();
        }
        else
        {
            if (children.isEmpty())
                return false;
            char c = s.charAt(0);
            if (!children.containsKey(c))
                return false;
            if (children.get(c).remove(s.substring(1)))
            {
                children.remove(c);
                // The cascade stops at a node that is still a word or still has children. With
                // "ab" and "abc", removing "abc" unlinks c, but b stays because it is a word.
                return children.isEmpty() && !popularity.isPresent();
            }
            else
                return false;
        }
    }

    /**
     * Gets whether the given string is contained in this tree.  Inserting a string does not cause any of its prefixes
     * to be inserted into the tree.  So ("dr" is an English word) doesn't imply (tree.insert("dr new word") &&
     * tree.contains("dr")).  The popularity of the word does not play a role in determining if a word is present.
     */
    boolean contains(String s)
    {
        if (s.isEmpty())
            return popularity.isPresent();
        else
        {
            char c = s.charAt(0);
            return Optional.ofNullable(children.get(c))
                    .map(g -> g.contains(s.substring(1)))
                    .orElse(false);
        }
    }

    /**
     * Predicts at most one word of the trie that has prefix s.  If multiple words are predictable, the most popular
     * one should be returned.
     * @return a word or bottom if no such word exists.
     */
    Optional<String> predict(String s)
    {
        // The list holds at most one word, the most popular.
        return predict(s, 1).stream().findAny();
    }

    /**
     * Predicts at most n words of the trie that are predictable from prefix s.  The words are returned sorted by their
     * respective popularity from highest to lowest.
     * @return At most n words if s is a predictable prefix, or an empty list if nothing could be predicted.
     */
    List<String> predict(String s, int n)
    {
        return predict(s, "", n);
    }

    /**
     * Traverses to the node represented by s. If s can't be traversed to, then s isn't a prefix of any known words in
     * the trie so an empty list can be returned.  Otherwise if the entire prefix has been traversed, the list of words
     * is returned sorted by popularity of each word from most popular to less popular.
     */
    private List<String> predict(String s, String prefix, int n)
    {
        if (s.isEmpty())
        {
            List<PopularWord> words = new ArrayList<>();
            allWords(prefix, words);
            // The sort is stable, so equal popularities keep preorder. n of 0 gives an empty list,
            // and a negative n makes limit throw IllegalArgumentException.
            return words.stream()
                    .sorted()
                    .map(PopularWord::getWord)
                    .limit(n)
                    .collect(Collectors.toList());
        }
        else
        {
            if (!children.containsKey(s.charAt(0)))
                return new ArrayList<>();
            else
                return children.get(s.charAt(0)).predict(s.substring(1), prefix + s.charAt(0), n);
        }
    }

    /**
     * Gets all words in the trie, returned in an arbitrary order.
     */
    public List<String> allWords()
    {
        List<PopularWord> words = new ArrayList<>();
        allWords("", words);
        return words.stream()
                .map(PopularWord::getWord)
                .collect(Collectors.toList());
    }

    /**
     * Accumulates all the words contained in the trie on behalf of allWords().
     * @param prefix The prefix that has been traversed thus far that is the beginning of the words to discover.
     * @param words An accumulator of the words discovered.  For this implementation, the order doesn't matter.
     */
    public void allWords(String prefix, List<PopularWord> words)
    {
        // Preorder: a word is added before the longer words that pass through it.
        popularity.ifPresent(p -> words.add(new PopularWord(p, prefix)));
        for (Map.Entry<Character, Genius> kvp : children.entrySet())
            kvp.getValue().allWords(prefix + kvp.getKey(), words);
    }

    /**
     * Gets the number of leaves in the trie.
     */
    int numLeaves()
    {
        // A leaf gives 1 and an inner node gives the sum of its children. With "ab" and "ac" the
        // result is 2, and an empty root gives 1.
        return this.<Integer>fold((g, x) -> Math.max(x.stream().mapToInt(a -> a).sum(), g.children.isEmpty() ? 1 : 0));
    }

    /**
     * Gets the maximum branching factor from any node in the trie.  Note that since a single child can only
     * have a single branch, it's possible that this method can return 0 or 1.
     */
    int maximumBranching()
    {
        // A single word gives 1 and an empty root gives 0.
        return this.<Integer>fold((g, x) -> Math.max(x.stream().mapToInt(a -> a).max().orElse(0), g.children.size()));
    }

    /**
     * Gets the height of the trie.  That is, the number of edges to traverse to get the maximum depth to a leaf node.
     * For an empty trie, the height is 0.  For a trie containing a single word, the height is the length of that
     * word.  And so on...
     */
    int height()
    {
        // A leaf gives max of nothing, -1, plus 1, which is 0. The word "word" gives 4.
        return this.<Integer>fold((g, x) -> x.stream().mapToInt(a -> a).max().orElse(-1) + 1);
    }

    /**
     * Gets the number of nodes in the trie.
     */
    int size()
    {
        // Counts the root too: an empty tree gives 1, and the single word "word" gives 5.
        return this.<Integer>fold((g, x) -> 1 + x.stream().mapToInt(a -> a).sum());
    }

    /**
     * Gets the longest word in the trie.  If multiple words have the length as the longest word, any of them can be
     * returned.
     */
    String longestWord()
    {
        return longestWord("");
    }

    private String longestWord(String s)
    {
        // Only a strictly longer word replaces the current one, so ties go to the
        // earliest-inserted child. An empty root gives "".
        if (children.isEmpty())
            return s;
        String longestWord = "";
        for (Map.Entry<Character, Genius> c : children.entrySet())
        {
            String word = c.getValue().longestWord(s + c.getKey());
            if (word.length() > longestWord.length())
                longestWord = word;
        }
        return longestWord;
    }

    <A> A fold(BiFunction<Genius, Collection<A>, A> fn)
    {
        // Post-order: the results for the children are computed first, in insertion order, and
        // then passed to fn with this node.
        Collection<A> childResults = new ArrayList<>();
        for (Genius c : children.values())
            childResults.add(c.fold(fn));
        return fn.apply(this, childResults);
    }

    /**
     * Loads the words of the given file, one per line; earlier lines get a higher popularity.
     */
    static Genius loadWords(File file) throws IOException
    {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")))
        {
            String line;
            // The first line gets -1 and the second -2, so earlier lines rank higher.
            int popularity = 1;
            Genius tree = new Genius();
            while ((line = br.readLine()) != null)
                tree.insert(line, -popularity++);
            return tree;
        }
    }

}

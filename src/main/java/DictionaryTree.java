/**
 * The trie dictionary under the name that DictionaryTreeTests uses; all of its behaviour is
 * Genius's.
 */
public class DictionaryTree extends Genius
{
}

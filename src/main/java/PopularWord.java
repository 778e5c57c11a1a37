public class PopularWord implements Comparable<PopularWord>
{
    private final int popularity;
    private final String word;

    public PopularWord(int popularity, String word)
    {
        this.popularity = popularity;
        this.word = word;
    }

    public int getPopularity()
    {
        return popularity;
    }

    public String getWord()
    {
        return word;
    }

    /**
     * Sorts from highest to lowest popularity. With this at 0 and other at -3, the result is -3,
     * so this comes first.
     */
    @Override
    public int compareTo(PopularWord other)
    {
        /*
         * Returns a positive valued integer if other is more popular than this;
         * returns a negative valued integer if other is less popular than this.
         */
        return other.popularity - this.popularity;
    }
}

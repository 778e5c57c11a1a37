import java.io.File;
import java.io.IOException;

/**
 * Loads a word file, most popular word first, and prints the five most popular words for each
 * prefix given after it.
 */
public class Predict
{
    /**
     * @param args The word file, then one or more prefixes.
     */
    public static void main(String[] args) throws IOException
    {
        Genius tree = Genius.loadWords(new File(args[0]));
        for (int i = 1; i < args.length; i++)
            System.out.println(args[i] + " " + tree.predict(args[i], 5));
    }
}

/*
 * Holds a single token for the page to fetch next. setNextPage and buildPages both overwrite it,
 * so whichever runs later wins, and getNextPage hands it back unchanged.
 */
package LorreVio;

/**
 * Where an operation announces the page its caller fetches next. setNextPage names it by a token;
 * buildPages names the first of the pages still to fetch, the rest following from the saved page
 * state.
 */
public class PageProvider
{
    /**
     * Stays null until either setter runs.
     */
    private String nextPage = null;

    public void setNextPage(String nextPage)
    {
        this.nextPage = nextPage;
    }

    public void buildPages(String firstPage)
    {
        this.nextPage = firstPage;
    }

    /**
     * The page announced last, or null when there is none.
     */
    public String getNextPage()
    {
        return this.nextPage;
    }
}

/*
 * A plain mutable holder whose public fields callers read and overwrite between page requests.
 */
package LorreVio;

/**
 * What a later page request needs to go on with a search: the search id and page count.
 */
public class PageState
{
    public int totalPages = 0;
    public String searchId = "";
}

package LorreVio;

/**
 * The path splitter of RemotePathHandler: PathSplitter.split is PathUtils.split, filling TextHolders.
 */
class PathSplitter extends PathUtils
{
}

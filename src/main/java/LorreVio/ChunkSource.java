package LorreVio;

/**
 * Where a ChunkedInputStream takes its bytes from, one chunk at a time. The caller hands it in.
 */
interface ChunkSource
{
	/**
	 * Fills the buffer from its start with at most max bytes and gives the count of bytes read:
	 * 0 or less at the end of the data.
	 */
	int readChunk(byte[] buffer, int max);
}

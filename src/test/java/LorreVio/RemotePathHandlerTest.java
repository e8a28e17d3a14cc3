/*
 * Exercises RemotePathHandler over a share root on the local disk, where each directory directly
 * under the root is a share and paths start with a slash. A file is uploaded from and fetched to
 * the handler's current local file, and files and folders are moved and deleted within the root.
 * Listings page through markers with a page size of 2 and collect every name into entries.
 * Failures carry a numeric code through CodedError.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class RemotePathHandlerTest
{
	@TempDir
	Path root;

	@TempDir
	Path local;

	private RemotePathHandler handler;

	/**
	 * Runs before each test on fresh temporary folders, making the docs share with a sub folder
	 * and an empty other share.
	 */
	@BeforeEach
	void makeShares() throws IOException
	{
		Files.createDirectories(this.root.resolve("docs/sub"));
		Files.createDirectories(this.root.resolve("other"));
		Properties config = new Properties();
		config.setProperty("ShareRoot", this.root.toString());
		// A page size of 2 makes the three-entry listings below need a second page.
		config.setProperty("PageSize", "2");
		this.handler = new RemotePathHandler(null, config);
	}

	/**
	 * Passes only when the operation throws CodedError carrying exactly this code.
	 */
	private static void assertCode(int code, Executable operation)
	{
		assertEquals(code, assertThrows(CodedError.class, operation).getCode());
	}

	@Test
	void uploadsGetsMovesAndDeletesInAShare() throws IOException
	{
		this.handler.setLocalFile(Files.writeString(this.local.resolve("a.txt"), "first").toString());
		this.handler.uploadFile("/docs/a.txt");
		assertEquals("first", Files.readString(this.root.resolve("docs/a.txt")));

		// The local file now names where getFile writes, so copy.txt receives the share file's
		// content.
		this.handler.setLocalFile(this.local.resolve("copy.txt").toString());
		this.handler.getFile("/docs/a.txt");
		assertEquals("first", Files.readString(this.local.resolve("copy.txt")));
		// Getting a folder path as a file and getting folders are expected to return without
		// throwing.
		this.handler.getFile("/docs");
		this.handler.getFolder("/docs");
		this.handler.getFolder("/docs/sub");

		// The move removes the source and creates the target in another share with the same
		// content.
		this.handler.moveFile("/docs/a.txt", "/other/b.txt");
		assertFalse(Files.exists(this.root.resolve("docs/a.txt")));
		assertEquals("first", Files.readString(this.root.resolve("other/b.txt")));
		this.handler.deleteFile("/other/b.txt");
		assertFalse(Files.exists(this.root.resolve("other/b.txt")));
		this.handler.deleteFolder("/docs/sub");
		assertFalse(Files.exists(this.root.resolve("docs/sub")));
	}

	@Test
	void listDirectoryPagesThroughItsMarkers() throws IOException
	{
		Files.createDirectories(this.root.resolve("third"));
		// A plain file at the root is not a share, so the root listing shows only the three
		// directories.
		Files.writeString(this.root.resolve("not-a-share.txt"), "");
		this.handler.listDirectory("");
		// Entries come back sorted by name, and the root marker is empty once all pages are read.
		assertEquals(List.of("docs", "other", "third"), this.handler.entries);
		assertEquals("", this.handler.getRootMarker());

		for (String name : List.of("c1", "c2", "c3"))
		{
			Files.writeString(this.root.resolve("docs/sub/" + name), name);
		}
		// Three files over a page size of 2 are still collected in full across both pages.
		this.handler.listDirectory("/docs/sub");
		assertEquals(List.of("c1", "c2", "c3"), this.handler.entries);
		this.handler.listDirectory("/docs");
		// Listing docs shows its sub folder by name.
		assertEquals(List.of("sub"), this.handler.entries);
		assertEquals("", this.handler.getEntriesMarker());
	}

	@Test
	void anEmptyRemotePathOrNameFailsWith604()
	{
		// An empty path, a bare slash, a path that is only a share, or one ending in a slash
		// leaves no name where one is needed, and each fails with 604.
		assertCode(604, () -> this.handler.deleteFile(""));
		assertCode(604, () -> this.handler.deleteFolder("/"));
		assertCode(604, () -> this.handler.getFile(""));
		assertCode(604, () -> this.handler.getFolder(""));
		assertCode(604, () -> this.handler.uploadFile(""));
		assertCode(604, () -> this.handler.moveFile("/docs/a.txt", ""));
		assertCode(604, () -> this.handler.moveFile("", "/docs/a.txt"));
		assertCode(604, () -> this.handler.deleteFile("/docs"));
		assertCode(604, () -> this.handler.deleteFolder("/docs/"));
		assertCode(604, () -> this.handler.uploadFile("/docs"));
		assertCode(604, () -> this.handler.moveFile("/docs/a.txt", "/docs"));
	}

	@Test
	void uploadOverAnExistingFileFailsWith608UnlessOverwriteIsSet() throws IOException
	{
		Files.writeString(this.root.resolve("docs/a.txt"), "first");
		this.handler.setLocalFile(Files.writeString(this.local.resolve("b.txt"), "second").toString());
		// The existing file blocks the upload with 608 and keeps its first content.
		assertCode(608, () -> this.handler.uploadFile("/docs/a.txt"));
		assertEquals("first", Files.readString(this.root.resolve("docs/a.txt")));
		// The probing flag is false again after the refused upload.
		assertFalse(this.handler.probing);

		// With overwrite set, the same upload replaces the file.
		this.handler.overwrite = true;
		this.handler.uploadFile("/docs/a.txt");
		assertEquals("second", Files.readString(this.root.resolve("docs/a.txt")));
	}
}

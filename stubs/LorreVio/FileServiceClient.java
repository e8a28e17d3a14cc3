package LorreVio;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for an Azure Files account client (no emulator serves Azure Files): the account is a local
 * folder whose subfolders are its shares. The config is a Properties with "ShareRoot", that folder,
 * and optionally "PageSize", the most entries one listing call returns (5000 when not set). Failures
 * are CodedErrors with the HTTP status the service answers: 404 missing, 409 existing or not empty.
 */
class FileServiceClient extends ComponentBase
{
	public boolean overwrite = false;

	/** The names of the listing in progress or last finished, all its pages so far. */
	final List<String> entries = new ArrayList<>();

	private final Path root;
	private final int pageSize;
	private Path share;
	private String rootMarker = "";
	private String entriesMarker = "";
	private String localFile = "";

	public FileServiceClient(Object owner, Object config)
	{
		super(owner);
		Properties settings = (Properties) config;
		this.root = Paths.get(settings.getProperty("ShareRoot"));
		this.pageSize = Integer.parseInt(settings.getProperty("PageSize", "5000"));
	}

	/** The local file an upload reads and a download writes. */
	public void setLocalFile(String localFile)
	{
		this.localFile = localFile;
	}

	/** Makes the named share the current one. */
	public void changeDirectory(String name)
	{
		this.share = this.root.resolve(name);
	}

	public String getRootMarker()
	{
		return this.rootMarker;
	}

	public String getEntriesMarker()
	{
		return this.entriesMarker;
	}

	/** Lists one page of the account's shares; a listing from an empty marker starts the entries anew. */
	public void listRoot()
	{
		this.rootMarker = this.listPage(this.root, this.rootMarker, true);
	}

	/** Lists one page of a directory of the current share ("" for its root). */
	public void listEntries(String name)
	{
		this.entriesMarker = this.listPage(this.share.resolve(name), this.entriesMarker, false);
	}

	/** Fails with 404 unless the current share holds the named file. */
	public void checkItem(String name)
	{
		this.require(this.share.resolve(name), false);
	}

	/** Downloads the named file of the current share to the local file. */
	public void fetchItem(String name)
	{
		Path file = this.require(this.share.resolve(name), false);
		this.perform(() -> Files.copy(file, Paths.get(this.localFile), StandardCopyOption.REPLACE_EXISTING));
	}

	/** Fails with 404 unless the current share exists. */
	public void fetchRoot()
	{
		if (!Files.isDirectory(this.share))
		{
			throw new CodedError(404, "ShareNotFound");
		}
	}

	/** Fails with 404 unless the current share has its root directory. */
	public void fetchRootDirectory()
	{
		this.fetchDirectory("");
	}

	/** Fails with 404 unless the current share holds the named directory. */
	public void fetchDirectory(String name)
	{
		this.require(this.share.resolve(name), true);
	}

	/** Writes the local file's bytes (none when no local file is set) to the named file, replacing it. */
	public void uploadItem(String name)
	{
		Path file = this.share.resolve(name);
		this.require(file.getParent(), true);
		this.perform(() ->
		{
			if (this.localFile.isEmpty())
			{
				Files.write(file, new byte[0]);
			}
			else
			{
				Files.copy(Paths.get(this.localFile), file, StandardCopyOption.REPLACE_EXISTING);
			}
			return null;
		});
	}

	public void deleteItem(String name)
	{
		Path file = this.require(this.share.resolve(name), false);
		this.perform(() ->
		{
			Files.delete(file);
			return null;
		});
	}

	/** Deletes the named directory of the current share; one that is not empty fails with 409. */
	public void deleteDirectory(String name)
	{
		Path directory = this.require(this.share.resolve(name), true);
		this.perform(() ->
		{
			Files.delete(directory);
			return null;
		});
	}

	/** Moves a file of the current share to the target name in the target share; an existing target fails with 409. */
	public void moveItem(String sourceName, String targetName, String targetDirectory)
	{
		Path source = this.require(this.share.resolve(sourceName), false);
		this.perform(() -> Files.move(source, this.root.resolve(targetDirectory).resolve(targetName)));
	}

	private Path require(Path path, boolean directory)
	{
		if (directory ? !Files.isDirectory(path) : !Files.isRegularFile(path))
		{
			throw new CodedError(404, "ResourceNotFound");
		}

		return path;
	}

	/** One page of a folder's names in order from the marker; returns the marker of the next page or "". */
	private String listPage(Path folder, String marker, boolean sharesOnly)
	{
		this.require(folder, true);
		if (marker.isEmpty())
		{
			this.entries.clear();
		}

		List<String> names = this.perform(() ->
		{
			try (Stream<Path> listing = Files.list(folder))
			{
				return listing.filter(path -> !sharesOnly || Files.isDirectory(path))
					.map(path -> path.getFileName().toString())
					.filter(name -> name.compareTo(marker) >= 0)
					.sorted()
					.collect(Collectors.toList());
			}
		});
		this.entries.addAll(names.subList(0, Math.min(this.pageSize, names.size())));
		// The next marker is the first name of the next page, which the following call lists again
		// because of the >= filter; Azure Files instead returns an opaque NextMarker that is not a
		// name.
		return names.size() > this.pageSize ? names.get(this.pageSize) : "";
	}

	private interface Work<T>
	{
		T run() throws IOException;
	}

	private <T> T perform(Work<T> work)
	{
		try
		{
			return work.run();
		}
		catch (NoSuchFileException e)
		{
			throw new CodedError(404, "ResourceNotFound");
		}
		catch (FileAlreadyExistsException e)
		{
			throw new CodedError(409, "ResourceAlreadyExists");
		}
		catch (DirectoryNotEmptyException e)
		{
			throw new CodedError(409, "DirectoryNotEmpty");
		}
		catch (IOException e)
		{
			throw new CodedError(500, e.getMessage());
		}
	}
}

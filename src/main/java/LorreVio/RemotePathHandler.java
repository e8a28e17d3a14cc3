/*
 * Implements path-based file and folder operations on a client that works relative to a current
 * remote directory. Every method splits the path into a directory and a final name, changes into
 * that directory and passes only the name to the inherited operation, so the current directory
 * stays changed afterwards. Missing parts raise code 604, and uploading onto an existing name
 * raises 608 unless overwrite is set.
 */
package LorreVio;

class RemotePathHandler extends FileServiceClient
{
	/**
	 * This is true only while probeExists performs its lookup.
	 */
	public boolean probing = false;

	public RemotePathHandler(Object owner, Object config)
	{
		super(owner, config);
	}

	// Looks the item up in the current remote directory; a failed lookup means it does not exist.
	private boolean probeExists(String remotePath)
	{
		this.probing = true;
		boolean exists = false;

		try
		{
			this.checkItem(remotePath);
			exists = true;
		}
		catch (CodedError notFound)
		{
			// Any coded error counts as the item being absent, not only a not-found response.
			exists = false;
		}

		this.probing = false;
		return exists;
	}

	private void requireRemotePath(TextHolder directory)
	{
		// An empty directory part is rejected, so these operations never act on a bare name.
		if (directory.length() == 0)
		{
			throw new CodedError(604, "RemotePath must be specified.");
		}
		else
		{
			this.changeDirectory(directory.value());
		}
	}

	public void deleteFile(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		this.requireRemotePath(directory);
		if (name.length() == 0)
		{
			throw new CodedError(604, "Invalid file name.");
		}
		else
		{
			this.deleteItem(name.value());
		}
	}

	public void deleteFolder(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		this.requireRemotePath(directory);
		if (name.length() == 0)
		{
			throw new CodedError(604, "Invalid file name.");
		}
		else
		{
			this.deleteDirectory(name.value());
		}
	}

	public void listDirectory(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		if (directory.length() == 0)
		{
			// With no directory, the root listing is called again as long as its marker is
			// non-empty.
			do
			{
				this.listRoot();
			}
			while (this.lengthOf(this.getRootMarker()) > 0);
		}
		else
		{
			// Here the directory is entered without the empty check, and the name part is passed
			// to each entries listing, which repeats while its marker is non-empty.
			this.changeDirectory(directory.value());

			do
			{
				this.listEntries(name.value());
			}
			while (this.lengthOf(this.getEntriesMarker()) > 0);
		}
	}

	public void getFile(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		this.requireRemotePath(directory);
		if (name.length() == 0)
		{
			// An empty name fetches the root item of the directory instead of failing.
			this.fetchRoot();
		}
		else
		{
			this.fetchItem(name.value());
		}
	}

	public void getFolder(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		this.requireRemotePath(directory);
		if (name.length() == 0)
		{
			this.fetchRootDirectory();
		}
		else
		{
			this.fetchDirectory(name.value());
		}
	}

	public void uploadFile(String path)
	{
		TextHolder directory = new TextHolder();
		TextHolder name = new TextHolder();
		PathSplitter.split(path, directory, name, true);
		this.requireRemotePath(directory);
		if (name.length() == 0)
		{
			throw new CodedError(604, "Cannot upload files to the root of an AzureFile account.");
		}
		else
		{
			if (this.probeExists(name.value()))
			{
				// An existing item is deleted before the upload only when overwrite is set;
				// otherwise code 608 is raised.
				if (!this.overwrite)
				{
					throw new CodedError(608, "Item with the same name already exists.");
				}

				this.deleteItem(name.value());
			}

			this.uploadItem(name.value());
		}
	}

	public void moveFile(String sourcePath, String targetPath)
	{
		TextHolder sourceDirectory = new TextHolder();
		TextHolder sourceName = new TextHolder();
		TextHolder targetDirectory = new TextHolder();
		TextHolder targetName = new TextHolder();
		PathSplitter.split(sourcePath, sourceDirectory, sourceName, true);
		PathSplitter.split(targetPath, targetDirectory, targetName, true);
		// The target directory is entered first and the source directory second, so the move runs
		// from inside the source directory, with the target directory passed as a value.
		this.requireRemotePath(targetDirectory);
		this.requireRemotePath(sourceDirectory);
		if (sourceName.length() == 0)
		{
			throw new CodedError(604, "Invalid file name.");
		}
		else if (targetName.length() == 0)
		{
			throw new CodedError(604, "Invalid file name.");
		}
		else
		{
			this.moveItem(sourceName.value(), targetName.value(), targetDirectory.value());
		}
	}
}

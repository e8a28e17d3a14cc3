/*
 * Maps file-style path operations onto the container and blob calls of the base client. Each
 * operation splits its path into a container part and an item part. The container becomes the
 * current one before blob calls, and an empty item part usually means acting on the container
 * itself. Listings repeat until the container or blob marker is empty, so every page is fetched,
 * and temporary listing settings are reset in finally blocks.
 */
package LorreVio;

class RemoteFileOperations extends BlobStorageClient {
  /**
   * Raised while fileExists probes a blob and while removeFiles collects the blobs under a prefix,
   * then lowered again.
   */
  public boolean inExistenceCheck = false;

  public RemoteFileOperations(Object owner, Object context) {
    super(owner, context);
  }

  /**
   * A BlobOperationException from the properties call counts as "not found".
   */
  private boolean fileExists(String name) {
    boolean exists = false;

    inExistenceCheck = true;

    try {
      getBlobProperties(name);
      exists = true;
    } catch (BlobOperationException e) {
    }

    inExistenceCheck = false;

    return exists;
  }

  /**
   * An empty container part fails with code 604; otherwise it becomes the current container for
   * the calls that follow.
   */
  private void checkRemotePath(PathBuffer path) {
    if (path.length() == 0) {
      throw new BlobOperationException(604, "RemotePath must be specified.");
    } else {
      setContainer(path.getValue());
    }
  }

  public void deleteFile(String path) {

    PathBuffer containerPath = new PathBuffer();
    PathBuffer fileName = new PathBuffer();
    PathUtils.split(path, containerPath, fileName, true);
    checkRemotePath(containerPath);

    if (fileName.length() == 0) {
      throw new BlobOperationException(604, "Invalid file name.");
    } else {
      deleteBlob(fileName.getValue(), 0);
    }

  }

  public void removeDirectory(String path) {

    PathBuffer containerPath = new PathBuffer();
    PathBuffer itemName = new PathBuffer();
    PathUtils.split(path, containerPath, itemName, true);
    checkRemotePath(containerPath);

    if (itemName.length() == 0) {
      throw new BlobOperationException(604, "Invalid file name.");
    } else {
      deleteDirectory(itemName.getValue());
    }

  }

  /**
   * With no container part, lists every container, page by page; otherwise lists the blobs in that
   * container.
   */
  public void listDirectory(String folderPath, boolean recursive) {
    PathBuffer containerPath = new PathBuffer();
    PathBuffer itemPath = new PathBuffer();
    PathUtils.split(folderPath, containerPath, itemPath, true);

    if (containerPath.length() == 0) {
      do {
        listContainers();
      } while (lengthOf(getContainerMarker()) > 0);
    } else {

      setContainer(containerPath.getValue());
      // The "/" delimiter is set only when recursive is false.
      if (!recursive) {
        setDelimiter("/");
      }

      // A non-empty item path becomes a folder prefix with a trailing "/", so "docs" becomes
      // "docs/".
      if (itemPath.length() > 0) {

        if (!itemPath.endsWith("/")) {
          itemPath.append("/");
        }

        setPrefix(itemPath.getValue());

        setPrefixFilter(true);
      }

      try {
        do {
          listBlobs();
        } while (lengthOf(getBlobMarker()) > 0);
      } finally {
        // Resets the settings so later listings start with no delimiter, prefix or filter.
        setDelimiter("");
        setPrefix("");
        setPrefixFilter(false);
      }
    }

  }

  public void createDirectory(String fullPath) {

    PathBuffer path = new PathBuffer();
    PathBuffer elementPath = new PathBuffer();
    PathUtils.split(fullPath, path, elementPath, true);
    checkRemotePath(path);

    // With no item part, creates the container; otherwise writes the folder as a blob whose name
    // ends in "/", so "c/logs" puts "logs/".
    if (elementPath.length() == 0) {
       createContainer();
    } else {
      if (!elementPath.endsWith("/")) {
        elementPath.append("/");
      }

      putBlob(elementPath.getValue(), 0, -1L);
    }

  }

  public void removeFiles(String folderPath) {
    PathBuffer containerPath = new PathBuffer();
    PathBuffer itemPath = new PathBuffer();
    PathUtils.split(folderPath, containerPath, itemPath, true);
    checkRemotePath(containerPath);

    // With no item part, deletes the whole container.
    if (itemPath.length() == 0) {
       deleteContainer();
    } else {
      if (!itemPath.endsWith("/")) {
        itemPath.append("/");
      }

      // Collects every blob under the folder prefix across all pages before deleting anything.
      inExistenceCheck = true;
      try {
        setPrefix(itemPath.getValue());

        do {
          listBlobs();
        } while (lengthOf(getBlobMarker()) > 0);
      } finally {
        inExistenceCheck = false;
        setPrefix("");
      }

      containerPath = null;
      // Deletes each collected blob whose name itemPath.matches rejects, then deletes the folder
      // blob itself.
      for (int index = 0; index < getBlobs().size(); ++index) {
        String elementPath = getBlobs().get(index).getName();
        if (!itemPath.matches(elementPath)) {
          deleteBlob(elementPath, 0);
        }
      }

      deleteBlob(itemPath.getValue(), 0);
    }

  }

  public void uploadFile(String path) {
    PathBuffer containerPath = new PathBuffer();
    PathBuffer fileName = new PathBuffer();
    PathUtils.split(path, containerPath, fileName, true);
    checkRemotePath(containerPath);

    if (fileName.length() == 0) {
      throw new BlobOperationException(604, "Cannot upload files to the root of an AzureBlob account.");
    } else if (!overwrite && fileExists(fileName.getValue())) {
      throw new BlobOperationException(608, "Item with the same name already exists.");
    } else {
      putBlob(fileName.getValue(), 0, -1L);
    }

  }

  public void copyFile(String src, String dest) {

    PathBuffer sourceContainer = new PathBuffer();
    PathBuffer sourceName = new PathBuffer();
    PathBuffer destinationContainer = new PathBuffer();
    PathBuffer destinationName = new PathBuffer();
    PathUtils.split(src, sourceContainer, sourceName, true);
    PathUtils.split(dest, destinationContainer, destinationName, true);
    // The destination container is checked first, so the source container is current when copyBlob
    // runs; the destination container is passed explicitly.
    checkRemotePath(destinationContainer);
    checkRemotePath(sourceContainer);

    if (sourceName.length() == 0) {
      throw new BlobOperationException(604, "Invalid file name.");
    } else if (destinationName.length() == 0) {
      throw new BlobOperationException(604, "Invalid file name.");
    } else {
      copyBlob(sourceName.getValue(), destinationName.getValue(), destinationContainer.getValue());
    }

  }

}

package net.fabricmc.loader.discovery;

import java.nio.file.FileSystem;

import com.google.common.jimfs.Configuration;
import com.google.common.jimfs.Jimfs;

/** Stand-in for Fabric Loader's ModResolver: its in-memory file system, with root and working directory "/". */
public class ModResolver
{
	private static final FileSystem IN_MEMORY_FS = Jimfs.newFileSystem(Configuration.unix().toBuilder().setWorkingDirectory("/").build());

	public static FileSystem getInMemoryFs()
	{
		return IN_MEMORY_FS;
	}
}

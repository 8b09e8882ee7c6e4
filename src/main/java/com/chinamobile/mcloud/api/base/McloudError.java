package com.chinamobile.mcloud.api.base;

/**
 * Error kinds reported in McloudResult.mcloudError, mapped by name from McsError
 * (McloudBaseAdapterEnum.error).
 */
public enum McloudError {
	Timeout,
	SocketError,
	HttpError,
	ServerError,
	FsNotSynced,
	FsNotFound,
	FsChanged,
	FsTooBig,
	FsFileExists,
	LocalFileExist,
	LocalFileNotFound,
	IllegalInputParam,
	IllegalOutputParam,
	xmlParseError,
	stateError,
	resumeTaskIdNotExsit,
	newTaskExist,
	SyncTokenNotChanged,
	sdkInnerError,
	NoResponse,
	notConfiged
}

package com.huawei.mcs.api.base;

/**
 * Error kinds the SDK reports in McsResult.mcsError.
 */
public enum McsError {
	/** Generic SDK error, also used when the server answers with a result code other than "0" */
	McsError,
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

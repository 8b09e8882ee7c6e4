/*
 * Translates three SDK enums, events, errors and statuses, into mcloud enums whose constants have
 * the same names, with one case per constant. Each method starts from null and assigns only inside
 * a matching case, so a null input or a constant with no case comes back as null instead of
 * throwing. McloudResult calls error, and McloudBaseOperation calls status, to convert what the
 * SDK reports.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudError;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsStatus;

public class McloudBaseAdapterEnum {
	public static McloudEvent event(McsEvent inEvent){
		McloudEvent event = null;
		
		if(null != inEvent){
			// Switching on a null enum throws NullPointerException, which is why each switch sits
			// inside a null check.
			switch(inEvent){
			case success:
				event = McloudEvent.success;
				break;
			case error:
				event = McloudEvent.error;
				break;
			case progress:
				event = McloudEvent.progress;
				break;
			case canceled:
				event = McloudEvent.canceled;
				break;
			case paused:
				event = McloudEvent.paused;
				break;
			case resumed:
				event = McloudEvent.resumed;
				break;
			case started:
				event = McloudEvent.started;
				break;
			case pendding:
				event = McloudEvent.pendding;
				break;
			case retry:
				event = McloudEvent.retry;
				break;
			// The last case has no break; nothing follows it, so falling out of the switch has no
			// further effect.
			case sub_started:
				event = McloudEvent.sub_started;
			}
		}
		
		return event;
	}
	
	public static McloudError error(McsError inError){
		McloudError e = null;
		if(null != inError){
			// Each SDK error maps to the constant with the identical name, e.g. McsError.FsTooBig
			// gives McloudError.FsTooBig; a McsError constant without a case here maps to null.
			switch(inError){
			case Timeout:
				e = McloudError.Timeout;
				break;
			case SocketError:
				e = McloudError.SocketError;
				break;
			case HttpError:
				e = McloudError.HttpError;
				break;
			case ServerError:
				e = McloudError.ServerError;
				break;
			case FsNotSynced:
				e = McloudError.FsNotSynced;
				break;
			case FsNotFound:
				e = McloudError.FsNotFound;
				break;
			case FsChanged:
				e = McloudError.FsChanged;
				break;
			case FsTooBig:
				e = McloudError.FsTooBig;
				break;
			case FsFileExists:
				e = McloudError.FsFileExists;
				break;
			case LocalFileExist:
				e = McloudError.LocalFileExist;
				break;
			case LocalFileNotFound:
				e = McloudError.LocalFileNotFound;
				break;
			case IllegalInputParam:
				e = McloudError.IllegalInputParam;
				break;
			case IllegalOutputParam:
				e = McloudError.IllegalOutputParam;
				break;
			case xmlParseError:
				e = McloudError.xmlParseError;
				break;
			case stateError:
				e = McloudError.stateError;
				break;
			case resumeTaskIdNotExsit:
				e = McloudError.resumeTaskIdNotExsit;
				break;
			case newTaskExist:
				e = McloudError.newTaskExist;
				break;
			case SyncTokenNotChanged:
				e = McloudError.SyncTokenNotChanged;
				break;
			case sdkInnerError:
				e = McloudError.sdkInnerError;
				break;
			case NoResponse:
				e = McloudError.NoResponse;
				break;
			case notConfiged:
				e = McloudError.notConfiged;
				break;
			}
		}
		
		return e;
	}
	
	public static McloudStatus status(McsStatus inStatus){
		McloudStatus status = null;
		
		if(null != inStatus){
			// Seven states map one to one, e.g. McsStatus.failed gives McloudStatus.failed; any
			// value without a case yields null.
			switch(inStatus){
			case waitting:
				status = McloudStatus.waitting;
				break;
			case running:
				status = McloudStatus.running;
				break;
			case pendding:
				status = McloudStatus.pendding;
				break;
			case succeed:
				status = McloudStatus.succeed;
				break;
			case paused:
				status = McloudStatus.paused;
				break;
			case canceled:
				status = McloudStatus.canceled;
				break;
			case failed:
				status = McloudStatus.failed;
				break;
			}
		}
		
		return status;
	}
}

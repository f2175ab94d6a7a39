/*
 * OctoService implementation returned by StreamService.onBind. setPort posts one task per callback
 * onto the service's handler instead of acting on the calling thread.
 */
package com.prirono.android.service;

final class ServiceBinder extends OctoServiceStub {
	
	final StreamService service;
	
	ServiceBinder(StreamService s) {
		service = s;
	}

	@Override
	public final void setPort(SetPortCallback setPortCB, ErrorCallback errorCB) {
		service.handler.post(new AddListenerTask(service, setPortCB));
		service.handler.post(new ErrorDispatchTask(service, errorCB));
	}
	
}

package com.taobao.trip.coeus;

/**
 * The message types of the dev-tools socket: "type" of every message envelope. Req and Send
 * types go from the app to the server, Server types come from it, Front types from the page.
 */
public enum ZenvelixCoeusMessageType {
    CoeusWSMessageTypeCommonReqLogin(1),
    CoeusWSMessageTypeSandboxReqDirectory(101),
    CoeusWSMessageTypeSandboxReqUploadFile(102),
    CoeusWSMessageTypeSandboxReqDownloadStatueNotice(103),
    CoeusWSMessageTypeSandboxServerDirectory(151),
    CoeusWSMessageTypeSandboxServerDownLoad(152),
    CoeusWSMessageTypeSandboxServerCreateFolder(153),
    CoeusWSMessageTypeSandboxServerDelete(154),
    CoeusWSMessageTypeSandboxServerRenameFolder(155),
    CoeusWSMessageTypeSandboxServerUpload(156),
    CoeusWSMessageTypeDebuggerSendLogsForURL(201),
    CoeusWSMessageTypeDebuggerSendCookie(202),
    CoeusWSMessageTypeDebuggerSendAccessPageContent(203),
    CoeusWSMessageTypeDebuggerServerLogsForURL(251),
    CoeusWSMessageTypeDebuggerServerCookie(252),
    CoeusWSMessageTypeDebuggerFrontAppLog(301);

    private final int type;

    ZenvelixCoeusMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

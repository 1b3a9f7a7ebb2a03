/*
 * Stand-in for the host messaging app, which can't be had here: its chat list (with the spark
 * fields the host shows per chat) and its call that sends a text to a chat. A sent text is
 * recorded in `sent` instead of going out.
 */
package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostChats {
    /** One chat of the host's chat list. */
    public static final class Chat {
        public final String id;
        public final String name;        // nickname, or the group's name
        public final String remark;
        public final String avatarUrl;
        public final String peerUid;
        public final boolean isGroup;
        public final int sparkDays;
        public final int sparkState;     // -1 when unknown
        public final String sparkStateText;
        public final boolean sparkShown;
        public final boolean sparkDue;   // due to be continued today
        public final boolean hidden;

        public Chat(String id, String name, String remark, String avatarUrl, String peerUid, boolean isGroup, int sparkDays,
                    int sparkState, String sparkStateText, boolean sparkShown, boolean sparkDue, boolean hidden) {
            this.id = id;
            this.name = name;
            this.remark = remark;
            this.avatarUrl = avatarUrl;
            this.peerUid = peerUid;
            this.isGroup = isGroup;
            this.sparkDays = sparkDays;
            this.sparkState = sparkState;
            this.sparkStateText = sparkStateText;
            this.sparkShown = sparkShown;
            this.sparkDue = sparkDue;
            this.hidden = hidden;
        }
    }

    /** A text the host sent: the chat's id and the text. */
    public static final class Message {
        public final String chatId;
        public final String text;

        public Message(String chatId, String text) {
            this.chatId = chatId;
            this.text = text;
        }
    }

    public static final List<Chat> chats = new CopyOnWriteArrayList<>();
    public static final List<Message> sent = new CopyOnWriteArrayList<>();

    private HostChats() {
    }

    /** Sends text to the chat with that id; false when there is no such chat. */
    public static boolean sendText(String chatId, String text) {
        for (Chat chat : chats) {
            if (chat.id.equals(chatId)) {
                sent.add(new Message(chatId, text));
                return true;
            }
        }
        return false;
    }
}

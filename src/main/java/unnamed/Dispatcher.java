package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.syneria.autospark.features.autospark.script.SparkScriptEngine;
import com.syneria.autospark.features.autospark.ui.FunctionEditActivity;
import com.syneria.autospark.features.autospark.ui.MacroEditActivity;
import com.syneria.autospark.features.autospark.ui.VariableListActivity;

import io.github.syneria.sparkflame.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.mozilla.javascript.Scriptable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

public final class Dispatcher implements TaskFilter, Callback, CommandListener, PairFunction, IndexedArrayConsumer {
    public final int kind;
    public final Object target;

    public Dispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // unnamed.PairFunction
    public final Object apply(Object obj, Object obj2) {
        ValuePair w1;
        Object collection;
        int i = this.kind;
        Object obj3 = null;
        boolean z = false;
        Object obj4 = this.target;
        switch (i) {
            case 15:
                CharSequence charSequence = (CharSequence) obj;
                int intValue2 = ((Integer) obj2).intValue();
                charSequence.getClass();
                int found = StringsKt.indexOfAny(charSequence, (char[]) obj4, intValue2, false);
                if (found >= 0) {
                    obj3 = new ValuePair(Integer.valueOf(found), 1);
                }
                return obj3;
            case 16:
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue3 = ((Integer) obj2).intValue();
                charSequence2.getClass();
                if (((List) obj4).size() == 1) {
                    List list2 = (List) obj4;
                    int size = list2.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        ValueFunction.throwIllegalArgumentMessage("List has more than one element.");
                        return null;
                    }
                    collection = list2.get(0);
                    String str = (String) collection;
                    int foundAt = StringsKt.indexOf(charSequence2, str, intValue3, false);
                    if (foundAt >= 0) {
                        w1 = new ValuePair(Integer.valueOf(foundAt), str);
                    } else {
                        w1 = null;
                    }
                } else {
                    intValue3 = intValue3 < 0 ? 0 : intValue3;
                    IndexRange range = new IndexRange(intValue3, charSequence2.length(), 1);
                    boolean z2 = charSequence2 instanceof String;
                    int i2 = range.last;
                    w1 = null;
                    if (z2) {
                        if (intValue3 <= i2) {
                            while (true) {
                                Iterator it = ((List) obj4).iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        collection = it.next();
                                        String str2 = (String) collection;
                                        if (str2.regionMatches(0, (String) charSequence2, intValue3, str2.length())) {
                                            break;
                                        }
                                    } else {
                                        collection = null;
                                        break;
                                    }
                                }
                                String str3 = (String) collection;
                                if (str3 != null) {
                                    w1 = new ValuePair(Integer.valueOf(intValue3), str3);
                                    break;
                                }
                                if (intValue3 == i2) {
                                    break;
                                }
                                intValue3++;
                            }
                        }
                    } else {
                        if (intValue3 <= i2) {
                            while (true) {
                                Iterator it2 = ((List) obj4).iterator();
                                while (true) {
                                    if (it2.hasNext()) {
                                        collection = it2.next();
                                        String str4 = (String) collection;
                                        if (StringsKt.regionMatches(str4, 0, charSequence2, intValue3, str4.length(), false)) {
                                            break;
                                        }
                                    } else {
                                        collection = null;
                                        break;
                                    }
                                }
                                String str5 = (String) collection;
                                if (str5 != null) {
                                    w1 = new ValuePair(Integer.valueOf(intValue3), str5);
                                    break;
                                }
                                if (intValue3 == i2) {
                                    break;
                                }
                                intValue3++;
                            }
                        }
                    }
                }
                if (w1 != null) {
                    obj3 = new ValuePair(w1.first, Integer.valueOf(((String) w1.second).length()));
                }
                return obj3;
            case 19:
                SyncScope syncScope = (SyncScope) obj4;
                ConversationTemplate conversationTemplate = (ConversationTemplate) obj;
                int intValue4 = ((Integer) obj2).intValue();
                conversationTemplate.getClass();
                int ordinal = syncScope.ordinal();
                if (ordinal == 0) {
                    if (!conversationTemplate.hasStaleParent()) {
                        z = true;
                    }
                } else if (ordinal == 1) {
                    z = conversationTemplate.hasStaleParent();
                } else {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    z = true;
                }
                return Boolean.valueOf(z);
            default:
                Set set = (Set) obj4;
                ConversationTemplate conversationTemplate2 = (ConversationTemplate) obj;
                int intValue5 = ((Integer) obj2).intValue();
                conversationTemplate2.getClass();
                return Boolean.valueOf(set.contains(conversationTemplate2.conversationId) || set.contains(conversationTemplate2.inheritFrom));
        }
    }

    @Override
    public final void handle(EditorEvent session, CommandResult result) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 3:
                RangeAdjuster rangeAdjuster = (RangeAdjuster) obj;
                TextChangeEvent textChangeEvent = (TextChangeEvent) session;
                Span span = rangeAdjuster.span;
                int i2 = textChangeEvent.action;
                CursorPosition cursorPosition = textChangeEvent.end;
                CursorPosition cursorPosition2 = textChangeEvent.start;
                if (i2 == 2) {
                    int max = cursorPosition2.position;
                    int i3 = cursorPosition.position - max;
                    int i4 = span.start;
                    if (i4 <= max) {
                        int i5 = span.end;
                        if (i5 >= max) {
                            span.end = i5 + i3;
                        }
                    }
                    if (i4 > max) {
                        span.start = i4 + i3;
                        span.end += i3;
                        break;
                    }
                } else if (i2 == 3) {
                    int max2 = cursorPosition2.position;
                    int position = cursorPosition.position;
                    int i6 = position - max2;
                    int max3 = Math.max(max2, span.start);
                    int min = Math.min(position, span.end);
                    if (min <= max3) {
                        int i7 = span.start;
                        if (i7 >= position) {
                            span.start = i7 - i6;
                            span.end -= i6;
                            break;
                        }
                    } else {
                        int i8 = span.start;
                        int i9 = min - max3;
                        span.end -= i9;
                        if (i8 > max2) {
                            int i10 = i8 - max2;
                            span.start = i8 - i10;
                            span.end -= i10;
                        }
                    }
                }
                break;
            case 4:
                PopupPositioner popupPositioner = (PopupPositioner) obj;
                ScrollEvent scrollEvent = (ScrollEvent) session;
                if (!popupPositioner.fixed) {
                    result.handled = true;
                    popupPositioner.touchListenerAdded = false;
                } else {
                    int i11 = scrollEvent.action;
                    if (i11 != 2 && i11 != 3 && i11 != 4 && i11 != 5 || !popupPositioner.hasFeature(4)
                            || Math.abs(scrollEvent.x - scrollEvent.startX) <= 80 && Math.abs(scrollEvent.y - scrollEvent.startY) <= 80
                            || !popupPositioner.popup.isShowing()) {
                        if (popupPositioner.hasFeature(1)) {
                            popupPositioner.updatePosition(false);
                        }
                    } else {
                        popupPositioner.dismissPopup();
                    }
                }
                break;
            case 5:
                ArrayHolder arrayHolder = (ArrayHolder) obj;
                if (!((SegmentChange) session).hasSelectedText()) {
                    DelayedAction delayedAction = new DelayedAction(4, arrayHolder);
                    EditorView editorView = (EditorView) ((WeakReference) arrayHolder.ref).get();
                    if (editorView != null) {
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            delayedAction.run();
                        } else {
                            editorView.postAction(delayedAction);
                        }
                    }
                }
                break;
            default:
                ((Callback) obj).onEvent(session);
                break;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Object obj2;
        int i = this.kind;
        boolean z = true;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                Object obj4 = (ImmutableListBase) obj3;
                if (obj == obj4) {
                    obj2 = "(this Collection)";
                    return obj2;
                }
                obj2 = String.valueOf(obj);
                return obj2;
            case 1:
                BitmapFactory.Options options = (BitmapFactory.Options) obj3;
                int intValue = ((Integer) obj).intValue();
                if (options.outWidth / intValue <= 256 && options.outHeight / intValue <= 256) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 7:
                FunctionEditActivity functionEditActivity = (FunctionEditActivity) obj3;
                LinearLayout linearLayout = (LinearLayout) obj;
                linearLayout.getClass();
                CodeEditor functionEditor = functionEditActivity.editor;
                if (functionEditor == null) {
                    RuntimeChecks.throwUninitialized("editor");
                    throw null;
                }
                linearLayout.addView(ViewUtils.buildPasteButton(functionEditActivity, functionEditor));
                linearLayout.addView(ViewUtils.createIconButton(functionEditActivity, "\uea61", "", "补全", new FunctionEditAction(functionEditActivity, 1), 4));
                linearLayout.addView(ViewUtils.createIconButton(functionEditActivity, "\uebcf", "", "格式化", new FunctionEditAction(functionEditActivity, 2), 4));
                if (functionEditActivity.editing) {
                    linearLayout.addView(ViewUtils.createIconButton(functionEditActivity, "\uea81", "", "删除", new FunctionEditAction(functionEditActivity, 3), 4));
                }
                obj2 = ViewUtils.UNIT;
                return obj2;
            case 10:
                MacroEditActivity macroEditActivity = (MacroEditActivity) obj3;
                LinearLayout linearLayout2 = (LinearLayout) obj;
                linearLayout2.getClass();
                linearLayout2.addView(ViewUtils.createIconButton(macroEditActivity, "\uebf8", "", "选目标", new MacroEditAction(macroEditActivity, 3), 4));
                CodeEditor macroEditor = macroEditActivity.editor;
                if (macroEditor == null) {
                    RuntimeChecks.throwUninitialized("editor");
                    throw null;
                }
                linearLayout2.addView(ViewUtils.buildPasteButton(macroEditActivity, macroEditor));
                linearLayout2.addView(ViewUtils.createIconButton(macroEditActivity, "\uea61", "", "补全", new MacroEditAction(macroEditActivity, 4), 4));
                linearLayout2.addView(ViewUtils.createIconButton(macroEditActivity, "\uebcf", "", "格式化", new MacroEditAction(macroEditActivity, 5), 4));
                if (macroEditActivity.exists) {
                    linearLayout2.addView(ViewUtils.createIconButton(macroEditActivity, "\uea81", "", "删除", new MacroEditAction(macroEditActivity, 6), 4));
                }
                obj2 = ViewUtils.UNIT;
                return obj2;
            case 12:
                ArrayList arrayList = (ArrayList) obj3;
                RegexMatchCursor regexMatchCursor = (RegexMatchCursor) obj;
                regexMatchCursor.getClass();
                arrayList.add(regexMatchCursor.getGroups().get(1));
                obj2 = StringUtils.concatWithInt("\u0000", "\u0000", arrayList.size() - 1);
                return obj2;
            case 13:
                Scriptable scriptable = (Scriptable) obj3;
                obj2 = SparkScriptEngine.propertyText(scriptable, (Integer) obj);
                return obj2;
            case 14:
                BuiltinTemplate builtinTemplate = (BuiltinTemplate) obj3;
                SparkConfig config = (SparkConfig) obj;
                config.getClass();
                String uuid = Objects.requireNonNull(UUID.randomUUID().toString());
                String str = builtinTemplate.name;
                obj2 = SparkConfig.copy$default(config, false, null, ListUtils.plus(config.groups, new Template(uuid, str, builtinTemplate.body, System.currentTimeMillis(), EmptyItemList.INSTANCE)), null, null, null, null, null, null, null, null, null, 0L, 0L, false, 32763);
                return obj2;
            case 17:
                SparkConfig config2 = (SparkConfig) obj3;
                ConversationTemplate conversationTemplate = (ConversationTemplate) obj;
                conversationTemplate.getClass();
                obj2 = "· ".concat(config2.resolveSnapshotName(conversationTemplate.conversationId));
                return obj2;
            case 18:
                Template template = (Template) obj3;
                SparkConfig config3 = (SparkConfig) obj;
                config3.getClass();
                String str2 = template.id;
                String str3 = template.body;
                Dispatcher dispatcher = new Dispatcher(19, SyncScope.ALL);
                long currentTimeMillis = System.currentTimeMillis();
                str3.getClass();
                obj2 = SparkConfig.copy$default(config3, false, null, null, ViewUtils.propagateEntries(config3, str2, str3, currentTimeMillis, dispatcher), null, null, null, null, null, null, null, null, 0L, 0L, false, 32759);
                return obj2;
            default:
                VariableListActivity variableListActivity = (VariableListActivity) obj3;
                LinearLayout linearLayout3 = (LinearLayout) obj;
                linearLayout3.getClass();
                linearLayout3.addView(ViewUtils.createIconButton(variableListActivity, "\uea60", "添加变量", null, new VariableListTask(variableListActivity, 3), 16));
                obj2 = ViewUtils.UNIT;
                return obj2;
        }
    }

    @Override
    public final void accept(Object[] objArr, int i) {
        EditorModel editorModel = (EditorModel) this.target;
        EditorView editorView = editorModel.view;
        if (editorView != null) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : objArr) {
                arrayList.add((PrioritizedItem) obj);
            }
            Collections.sort(arrayList);
            editorView.postAction(new ResultApplier(editorModel, editorView, arrayList, 1));
        }
    }

    @Override // unnamed.Callback
    public final void onEvent(EditorEvent session) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 2:
                TextEditorBridge textEditorBridge = (TextEditorBridge) obj;
                MenuEvent menuEvent = (MenuEvent) session;
                menuEvent.getClass();
                Menu menu = menuEvent.menu;
                menu.getClass();
                EditorView editorView = textEditorBridge.editor;
                Context context = editorView.getContext();
                context.getClass();
                ArrayList arrayList = new ArrayList();
                MenuEntry menuEntry = new MenuEntry(context);
                menuEntry.setTitle(android.R.string.selectAll);
                menuEntry.icon = R.drawable.round_select_all_20;
                TextContent textContent = editorView.text;
                textContent.getClass();
                menuEntry.enabled = textContent.size != 0;
                MenuAction menuAction = new MenuAction(textEditorBridge, 3);
                menuEntry.listener = new MenuItemClickAdapter(menuAction);
                arrayList.add(menuEntry);
                MenuEntry menuEntry2 = new MenuEntry(context);
                menuEntry2.setTitle(android.R.string.copy);
                menuEntry2.icon = R.drawable.round_content_copy_20;
                menuEntry2.enabled = editorView.cursor.getHasActiveCursor();
                MenuAction menuAction2 = new MenuAction(textEditorBridge, 1);
                menuEntry2.listener = new MenuItemClickAdapter(menuAction2);
                arrayList.add(menuEntry2);
                MenuEntry menuEntry3 = new MenuEntry(context);
                menuEntry3.setTitle(android.R.string.cut);
                menuEntry3.icon = R.drawable.round_content_cut_20;
                menuEntry3.enabled = editorView.cursor.getHasActiveCursor();
                MenuAction menuAction3 = new MenuAction(textEditorBridge, 2);
                menuEntry3.listener = new MenuItemClickAdapter(menuAction3);
                arrayList.add(menuEntry3);
                MenuEntry menuEntry4 = new MenuEntry(context);
                menuEntry4.setTitle(android.R.string.paste);
                menuEntry4.icon = R.drawable.round_content_paste_20;
                menuEntry4.enabled = editorView.clipboard.hasPrimaryClip();
                MenuAction menuAction4 = new MenuAction(textEditorBridge, 0);
                menuEntry4.listener = new MenuItemClickAdapter(menuAction4);
                arrayList.add(menuEntry4);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    MenuEntry menuEntry5 = (MenuEntry) it.next();
                    menuEntry5.getClass();
                    MenuItem add = menu.add(0, 0, 0, menuEntry5.title);
                    add.setEnabled(menuEntry5.enabled);
                    add.setOnMenuItemClickListener(menuEntry5.listener);
                    int i2 = menuEntry5.icon;
                    if (i2 != 0) {
                        add.setIcon(i2);
                    }
                }
                break;
            default:
                EditorMagnifier magnifier = (EditorMagnifier) obj;
                Drawable background = magnifier.popup.getContentView().getBackground();
                if (background != null) {
                    background.setTint(magnifier.owner.theme.colors.get(4));
                    break;
                }
                break;
        }
    }
}

/*
 * The page side of the script editor. The app calls window.spark.* (InlineEditor.runScript) and
 * hears back through window.AndroidEditor (EditorBridge). SparkPage.start creates the Monaco
 * editor in a container, defines window.spark and reports ready; it takes monaco and the bridge as
 * parameters, so it also runs against stand-ins.
 */
(function (root) {
  'use strict';

  // Small row editors: no gutter, no rulers, wrapped lines.
  var COMPACT = {
    lineNumbers: 'off', glyphMargin: false, folding: false, minimap: { enabled: false },
    scrollBeyondLastLine: false, lineDecorationsWidth: 0, lineNumbersMinChars: 0,
    renderLineHighlight: 'none', overviewRulerLanes: 0, wordWrap: 'on', fontSize: 12
  };
  var FULL = {
    lineNumbers: 'on', glyphMargin: false, folding: true, minimap: { enabled: false },
    scrollBeyondLastLine: true, lineDecorationsWidth: 10, lineNumbersMinChars: 3,
    renderLineHighlight: 'line', overviewRulerLanes: 3, wordWrap: 'off', fontSize: 13
  };
  var LONG_PRESS_MS = 500;

  function createSpark(monaco, editor, android) {
    var ts = monaco.languages.typescript;
    var js = ts.javascriptDefaults;
    js.setCompilerOptions({
      allowNonTsExtensions: true, allowJs: true, checkJs: false,
      target: ts.ScriptTarget.ES2015, lib: ['es5', 'es2015']
    });
    // Scripts run in Rhino with top-level idioms the type checker rejects: syntax errors only.
    js.setDiagnosticsOptions({ noSemanticValidation: true, noSyntaxValidation: false });

    // Text set from the app is not reported back as a change.
    var applying = false;

    var spark = {
      setText: function (text) {
        var model = editor.getModel();
        if (model.getValue() === text) return;
        applying = true;
        try {
          model.setValue(text);
        } finally {
          applying = false;
        }
      },
      insertText: function (text) {
        editor.executeEdits('spark', [{ range: editor.getSelection(), text: text, forceMoveMarkers: true }]);
        editor.focus();
      },
      setTypes: function (dts) {
        js.setExtraLibs([{ content: dts, filePath: 'file:///spark.d.ts' }]);
      },
      setCompact: function (compact) {
        editor.updateOptions(compact ? COMPACT : FULL);
      },
      triggerSuggest: function () {
        editor.focus();
        editor.trigger('spark', 'editor.action.triggerSuggest', {});
      },
      format: function () {
        var action = editor.getAction('editor.action.formatDocument');
        if (action) action.run();
      }
    };

    editor.onDidChangeModelContent(function () {
      if (!applying) android.onChange(editor.getValue());
    });
    editor.onDidFocusEditorText(function () { android.onFocus(); });
    editor.onDidBlurEditorText(function () { android.onBlur(); });

    // A page can't use the system clipboard reliably: copy and paste go through the app.
    editor.addAction({
      id: 'spark.copy', label: '复制', keybindings: [monaco.KeyMod.CtrlCmd | monaco.KeyCode.KeyC],
      run: function () {
        var selection = editor.getSelection();
        if (selection && !selection.isEmpty()) android.onCopy(editor.getModel().getValueInRange(selection));
      }
    });
    editor.addAction({
      id: 'spark.paste', label: '粘贴', keybindings: [monaco.KeyMod.CtrlCmd | monaco.KeyCode.KeyV],
      run: function () { android.onPasteRequest(); }
    });
    return spark;
  }

  // The app's menu replaces Monaco's: on a right click, and on a touch held still.
  function listenForMenu(container, android) {
    var timer = null;
    function cancel() {
      if (timer !== null) {
        clearTimeout(timer);
        timer = null;
      }
    }
    container.addEventListener('contextmenu', function (e) {
      e.preventDefault();
      cancel();
      android.onMenuRequest();
    });
    container.addEventListener('touchstart', function (e) {
      cancel();
      if (e.touches && e.touches.length > 1) return;
      timer = setTimeout(function () {
        timer = null;
        android.onMenuRequest();
      }, LONG_PRESS_MS);
    });
    container.addEventListener('touchmove', cancel);
    container.addEventListener('touchend', cancel);
    container.addEventListener('touchcancel', cancel);
  }

  function start(monaco, container, android) {
    var editor = monaco.editor.create(container, {
      value: '', language: 'javascript', theme: 'vs', automaticLayout: true, fontSize: 13,
      tabSize: 2, minimap: { enabled: false }, contextmenu: false
    });
    root.spark = createSpark(monaco, editor, android);
    listenForMenu(container, android);
    android.onReady();
    return editor;
  }

  root.SparkPage = { createSpark: createSpark, start: start };
  if (typeof module !== 'undefined' && module.exports) module.exports = root.SparkPage;
})(typeof window !== 'undefined' ? window : globalThis);

// The Monaco page's script (assets/monaco/index.html + spark.js) against a stand-in Monaco and
// AndroidEditor: node --test src/test/js
'use strict';
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const vm = require('node:vm');

const dir = path.join(__dirname, '../../main/assets/monaco');

function fakeMonaco(calls) {
  const listeners = {};
  let value = '';
  const model = {
    getValue: () => value,
    setValue: (v) => { value = v; listeners.change(); },
    getValueInRange: (r) => value.slice(r.from, r.to),
  };
  const selection = { from: 0, to: 0, isEmpty() { return this.from === this.to; } };
  const editor = {
    actions: {}, selection, listeners,
    getModel: () => model,
    getValue: () => value,
    getSelection: () => selection,
    executeEdits: (src, edits) => {
      const e = edits[0];
      value = value.slice(0, e.range.from) + e.text + value.slice(e.range.to);
      calls.push(['executeEdits', src, e.text, e.forceMoveMarkers]);
      listeners.change();
    },
    focus: () => calls.push(['focus']),
    updateOptions: (o) => calls.push(['updateOptions', o.lineNumbers]),
    trigger: (src, id) => calls.push(['trigger', id]),
    getAction: (id) => ({ run: () => calls.push(['run', id]) }),
    addAction: (a) => { editor.actions[a.id] = a; },
    onDidChangeModelContent: (f) => { listeners.change = f; },
    onDidFocusEditorText: (f) => { listeners.focus = f; },
    onDidBlurEditorText: (f) => { listeners.blur = f; },
  };
  const jsDefaults = {
    setCompilerOptions: (o) => calls.push(['compilerOptions', o.allowNonTsExtensions]),
    setDiagnosticsOptions: (o) => calls.push(['diagnostics', o.noSemanticValidation]),
    setExtraLibs: (libs) => calls.push(['extraLibs', libs[0].filePath, libs[0].content]),
  };
  return {
    editor: { create: (el, opts) => { calls.push(['create', opts.language, opts.contextmenu]); return editor; } },
    languages: { typescript: { javascriptDefaults: jsDefaults, ScriptTarget: { ES2015: 2 } } },
    KeyMod: { CtrlCmd: 2048 }, KeyCode: { KeyC: 33, KeyV: 52 },
    theEditor: editor,
  };
}

function fakeAndroid(calls) {
  const bridge = {};
  for (const name of ['onReady', 'onChange', 'onFocus', 'onBlur', 'onCopy', 'onPasteRequest', 'onMenuRequest']) {
    bridge[name] = (...args) => calls.push([name, ...args]);
  }
  return bridge;
}

// Loads index.html's scripts in order into a page context; vs/loader.js is the stand-in require.
function loadPage(calls) {
  const html = fs.readFileSync(path.join(dir, 'index.html'), 'utf8');
  const monaco = fakeMonaco(calls);
  const handlers = {};
  const container = { addEventListener: (type, f) => { handlers[type] = f; } };
  const window = {
    AndroidEditor: fakeAndroid(calls),
    document: { getElementById: (id) => (id === 'c' ? container : null) },
    setTimeout, clearTimeout,
  };
  window.window = window;
  const require = (mods, cb) => { calls.push(['require', mods[0]]); window.monaco = monaco; cb(); };
  require.config = (c) => calls.push(['config', c.paths.vs]);
  window.require = require;
  const context = vm.createContext(window);
  const scripts = [...html.matchAll(/<script(?: src="([^"]+)")?>([\s\S]*?)<\/script>/g)];
  assert.deepStrictEqual(scripts.map((m) => m[1]), ['vs/loader.js', 'spark.js', undefined]);
  vm.runInContext(fs.readFileSync(path.join(dir, 'spark.js'), 'utf8'), context);
  vm.runInContext(scripts[2][2], context);
  return { window, editor: monaco.theEditor, handlers };
}

test('the page loads Monaco from vs, defines window.spark, then reports ready', () => {
  const calls = [];
  const { window } = loadPage(calls);
  assert.deepStrictEqual(calls.slice(0, 3), [['config', 'vs'], ['require', 'vs/editor/editor.main'], ['create', 'javascript', false]]);
  assert.deepStrictEqual(calls[calls.length - 1], ['onReady']);
  for (const f of ['setText', 'insertText', 'setTypes', 'setCompact', 'triggerSuggest', 'format']) {
    assert.strictEqual(typeof window.spark[f], 'function', f);
  }
});

test('each window.spark call acts on the editor', () => {
  const calls = [];
  const { window, editor } = loadPage(calls);
  calls.length = 0;
  const spark = window.spark;
  spark.setText('let a = 1;');
  assert.strictEqual(editor.getValue(), 'let a = 1;');
  assert.deepStrictEqual(calls, [], 'text set by the app is not echoed back');
  editor.selection.from = editor.selection.to = 4;
  spark.insertText('b');
  spark.setTypes('declare const ctx: any;');
  spark.setCompact(true);
  spark.setCompact(false);
  spark.triggerSuggest();
  spark.format();
  assert.strictEqual(editor.getValue(), 'let ba = 1;');
  assert.deepStrictEqual(calls, [
    ['executeEdits', 'spark', 'b', true], ['onChange', 'let ba = 1;'], ['focus'],
    ['extraLibs', 'file:///spark.d.ts', 'declare const ctx: any;'],
    ['updateOptions', 'off'], ['updateOptions', 'on'],
    ['focus'], ['trigger', 'editor.action.triggerSuggest'],
    ['run', 'editor.action.formatDocument'],
  ]);
});

test('the page reports focus, blur, copy, paste and menu requests', async () => {
  const calls = [];
  const { window, editor, handlers } = loadPage(calls);
  window.spark.setText('abc');
  calls.length = 0;
  editor.listeners.focus();
  editor.listeners.blur();
  editor.actions['spark.copy'].run();
  editor.selection.from = 1;
  editor.selection.to = 3;
  editor.actions['spark.copy'].run();
  editor.actions['spark.paste'].run();
  let prevented = false;
  handlers.contextmenu({ preventDefault: () => { prevented = true; } });
  handlers.touchstart({ touches: [{}] });
  handlers.touchend();
  handlers.touchstart({ touches: [{}] });
  await new Promise((r) => setTimeout(r, 600));
  assert.ok(prevented);
  assert.deepStrictEqual(calls, [['onFocus'], ['onBlur'], ['onCopy', 'bc'], ['onPasteRequest'], ['onMenuRequest'], ['onMenuRequest']]);
});

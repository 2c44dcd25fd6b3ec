// Client side of org.melvaria.js.MyComponent: shows a value; a click hands it to the handler.
var myLibrary = myLibrary || {};

myLibrary.MyComponent = function (element, clickHandler) {
    var div = document.createElement("div");
    div.className = "my-component";
    div.style.cursor = "pointer";
    element.appendChild(div);
    var value = null;
    div.onclick = function () {
        clickHandler(value);
    };
    this.setValue = function (v) {
        value = v;
        div.textContent = v;
    };
};

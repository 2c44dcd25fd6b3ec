// Vaadin connector of org.melvaria.js.MyComponent: state "value" is shown; a click calls the server function onClick(value).
window.org_melvaria_js_MyComponent = function () {
    var connector = this;
    var component = new myLibrary.MyComponent(this.getElement(), function (value) {
        connector.onClick(value);
    });
    this.onStateChange = function () {
        component.setValue(this.getState().value);
    };
};
